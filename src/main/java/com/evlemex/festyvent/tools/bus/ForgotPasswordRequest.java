package com.evlemex.festyvent.tools.bus;

/**
 * Event asking for a password reset code to be sent to the given email address.
 */
public class ForgotPasswordRequest {

    private String email;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
