/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   the outcome of signUp: whether the new account is confirmed. */
package com.amazonaws.mobile.client.results;

public class SignUpResult {

    private final boolean confirmationState;

    public SignUpResult(boolean confirmationState) {
        this.confirmationState = confirmationState;
    }

    public boolean getConfirmationState() {
        return confirmationState;
    }
}
