/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry serves:
 * why initializing a YouTube view failed (or that it succeeded).
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    DEVELOPER_KEY_INVALID,
    INTERNAL_ERROR
}
