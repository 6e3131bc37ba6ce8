/*
 * Stand-in for the Spotify Android authentication SDK (com.spotify.sdk.android.authentication), which no
 * registry serves: what a sign-in asks for (client id, response type, redirect URI, scopes).
 */
package com.spotify.sdk.android.authentication;

public class AuthenticationRequest {
    private final String clientId;
    private final AuthenticationResponse.Type responseType;
    private final String redirectUri;
    private final String[] scopes;

    private AuthenticationRequest(Builder builder) {
        this.clientId = builder.clientId;
        this.responseType = builder.responseType;
        this.redirectUri = builder.redirectUri;
        this.scopes = builder.scopes == null ? new String[0] : builder.scopes.clone();
    }

    public String getClientId() {
        return clientId;
    }

    public AuthenticationResponse.Type getResponseType() {
        return responseType;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String[] getScopes() {
        return scopes.clone();
    }

    public static class Builder {
        private final String clientId;
        private final AuthenticationResponse.Type responseType;
        private final String redirectUri;
        private String[] scopes;

        /**
         * This Builder takes null or empty values without a check, unlike the Spotify SDK, which
         * throws IllegalArgumentException for a missing client id, response type or redirect URI.
         */
        public Builder(String clientId, AuthenticationResponse.Type responseType, String redirectUri) {
            this.clientId = clientId;
            this.responseType = responseType;
            this.redirectUri = redirectUri;
        }

        public Builder setScopes(String[] scopes) {
            this.scopes = scopes;
            return this;
        }

        public AuthenticationRequest build() {
            return new AuthenticationRequest(this);
        }
    }
}
