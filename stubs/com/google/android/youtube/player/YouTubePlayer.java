/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
}
