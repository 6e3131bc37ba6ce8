package com.evlemex.festyvent.tools.bus;

/**
 * Event when the OAuth login failed
 */
public class UserLoginError {

    public String errorMessage;

    public UserLoginError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
