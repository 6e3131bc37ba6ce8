/*
 * Stand-in for the Spotify Android authentication SDK (com.spotify.sdk.android.authentication), which no
 * registry serves: the outcome of a sign-in (a token, a code, an error, or nothing).
 */
package com.spotify.sdk.android.authentication;

public class AuthenticationResponse {

    public enum Type {
        TOKEN,
        CODE,
        ERROR,
        EMPTY
    }

    private final Type type;
    private final String accessToken;
    private final String error;

    AuthenticationResponse(Type type, String accessToken, String error) {
        this.type = type;
        this.accessToken = accessToken;
        this.error = error;
    }

    public Type getType() {
        return type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getError() {
        return error;
    }
}
