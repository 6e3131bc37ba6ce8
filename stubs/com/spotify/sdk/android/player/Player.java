/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * the player operations and callback interfaces the app uses. SpotifyPlayer implements it.
 */
package com.spotify.sdk.android.player;

public interface Player {

    /** Result of one player operation. */
    interface OperationCallback {
        void onSuccess();

        void onError(Error error);
    }

    /** Receives playback events and playback errors of a player. */
    interface NotificationCallback {
        void onPlaybackEvent(PlayerEvent event);

        void onPlaybackError(Error error);
    }

    boolean login(String oauthToken);

    boolean logout();

    void playUri(OperationCallback callback, String uri, int index, int positionInMs);

    void pause(OperationCallback callback);

    void resume(OperationCallback callback);

    void skipToNext(OperationCallback callback);

    void skipToPrevious(OperationCallback callback);

    void setRepeat(OperationCallback callback, boolean enabled);

    PlaybackState getPlaybackState();

    Metadata getMetadata();
}
