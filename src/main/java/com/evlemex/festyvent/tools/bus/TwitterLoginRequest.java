/*
 * Login request carrying a Twitter token and secret; email stays null until setEmail fills it in.
 */
package com.evlemex.festyvent.tools.bus;

public class TwitterLoginRequest extends EventUid {

    public String token;
    public String secret;
    public String email;

    public TwitterLoginRequest(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
