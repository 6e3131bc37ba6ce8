/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves.
 */
package com.spotify.sdk.android.player;

public interface Player {
}
