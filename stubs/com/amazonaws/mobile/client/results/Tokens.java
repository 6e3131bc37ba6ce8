/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   the id, access and refresh tokens of the signed-in user. */
package com.amazonaws.mobile.client.results;

public class Tokens {

    private final Token idToken;
    private final Token accessToken;
    private final Token refreshToken;

    public Tokens(Token idToken, Token accessToken, Token refreshToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    public Token getIdToken() {
        return idToken;
    }

    public Token getAccessToken() {
        return accessToken;
    }
}
