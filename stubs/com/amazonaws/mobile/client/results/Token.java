/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   one token string and when it expires (null if it does not). */
package com.amazonaws.mobile.client.results;

import java.util.Date;

public class Token {

    private final String tokenString;
    private final Date expiration;

    public Token(String tokenString, Date expiration) {
        this.tokenString = tokenString;
        this.expiration = expiration;
    }

    public String getTokenString() {
        return tokenString;
    }

    public Date getExpiration() {
        return expiration;
    }
}
