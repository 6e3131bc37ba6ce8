/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * receives a player's login state changes.
 */
package com.spotify.sdk.android.player;

public interface ConnectionStateCallback {
    void onLoggedIn();

    void onLoggedOut();

    void onLoginFailed(Error error);

    void onTemporaryError();

    void onConnectionMessage(String message);
}
