package com.evlemex.festyvent.tools.bus;

/**
 * Event setting a new password with the code received after a ForgotPasswordRequest.
 */
public class NewPasswordRequest {

    private String password;
    private String code;

    public NewPasswordRequest(String password, String code) {
        this.password = password;
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
