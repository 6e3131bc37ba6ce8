/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves:
 * the handle of a player, as the app keeps it to leave fullscreen and to release it.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void setFullscreen(boolean fullscreen);

    void release();
}
