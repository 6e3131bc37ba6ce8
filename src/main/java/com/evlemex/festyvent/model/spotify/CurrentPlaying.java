package com.evlemex.festyvent.model.spotify;

import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.spotify.sdk.android.player.PlaybackState;

/**
 * Helper class that handles the current playing.
 * Since we can either have an array of items ordered by song request or a single one
 * We pass how far we are in if the tab is an array.
 */
public class CurrentPlaying {

    private SinglePlayList playList;
    private Integer trackNumber;
    private String type;
    private PlaybackState state;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public CurrentPlaying(SinglePlayList playList, Integer trackNumber) {
        this.playList = playList;
        this.trackNumber = trackNumber;
    }

    public CurrentPlaying(SinglePlayList playList) {
        this.playList = playList;
    }

    public Integer getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(Integer trackNumber) {
        this.trackNumber = trackNumber;
    }

    public SinglePlayList getPlayList() {
        return playList;
    }

    public void setPlayList(SinglePlayList playList) {
        this.playList = playList;
    }
}
