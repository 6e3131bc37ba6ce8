/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * a snapshot of the player's state, as returned by Player.getPlaybackState().
 */
package com.spotify.sdk.android.player;

public class PlaybackState {
    public final boolean isPlaying;
    public final boolean isRepeating;

    public PlaybackState(boolean isPlaying, boolean isRepeating) {
        this.isPlaying = isPlaying;
        this.isRepeating = isRepeating;
    }
}
