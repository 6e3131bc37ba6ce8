/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   the outcome of forgotPassword (a code was issued) or confirmForgotPassword (done). */
package com.amazonaws.mobile.client.results;

public class ForgotPasswordResult {

    private final ForgotPasswordState state;

    public ForgotPasswordResult(ForgotPasswordState state) {
        this.state = state;
    }

    public ForgotPasswordState getState() {
        return state;
    }
}
