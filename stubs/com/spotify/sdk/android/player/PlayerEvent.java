/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * the playback events a player reports to its NotificationCallbacks.
 */
package com.spotify.sdk.android.player;

public enum PlayerEvent {
    kSpPlaybackNotifyPlay,
    kSpPlaybackNotifyPause,
    kSpPlaybackNotifyTrackChanged,
    kSpPlaybackNotifyNext,
    kSpPlaybackNotifyPrev,
    kSpPlaybackNotifyRepeatOn,
    kSpPlaybackNotifyRepeatOff,
    kSpPlaybackNotifyAudioDeliveryDone
}
