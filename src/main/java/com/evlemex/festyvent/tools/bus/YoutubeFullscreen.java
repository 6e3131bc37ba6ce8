/*
 * Event reporting a fullscreen flag, optionally with the YouTubePlayer it applies to.
 */
package com.evlemex.festyvent.tools.bus;

import com.google.android.youtube.player.YouTubePlayer;

public class YoutubeFullscreen {

    boolean fullScreen;
    YouTubePlayer youTubePlayer;

    public YoutubeFullscreen(boolean fullScreen, YouTubePlayer youTubePlayer) {
        this.fullScreen = fullScreen;
        this.youTubePlayer = youTubePlayer;
    }

    /**
     * Sets the player to null, so getCurrentPlayer returns null for events built this way.
     */
    public YoutubeFullscreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        this.youTubePlayer = null;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public YouTubePlayer getCurrentPlayer() {
        return youTubePlayer;
    }
}
