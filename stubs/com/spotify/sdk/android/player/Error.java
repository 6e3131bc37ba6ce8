/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * the error codes a player reports to login, operation and playback callbacks.
 */
package com.spotify.sdk.android.player;

public enum Error {
    kSpErrorOk,
    kSpErrorFailed,
    kSpErrorUninitialized,
    kSpErrorInvalidArgument,
    kSpErrorNeedsPremium,
    kSpErrorLoginBadCredentials
}
