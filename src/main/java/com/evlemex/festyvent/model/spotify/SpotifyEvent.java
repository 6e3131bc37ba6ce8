/*
 * Carries one playback command, next, previous or repeat, with an optional playlist and track
 * number in public fields. Unless they are assigned, trackNumber is 0 and playList is null.
 */
package com.evlemex.festyvent.model.spotify;

import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;

public class SpotifyEvent {

    public SpotifyEvent(SpotifyOperation operation){

        this.operation = operation;
    }
    public enum SpotifyOperation{

        NEXT(0), PREV(1),REPEAT(2);

        private final int value;
        SpotifyOperation(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }
    public SpotifyOperation operation;
    public SinglePlayList playList;
    public int trackNumber;
}
