/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   the step a sign-in has reached (this stand-in only ever finishes with DONE). */
package com.amazonaws.mobile.client.results;

public enum SignInState {
    DONE,
    SMS_MFA,
    NEW_PASSWORD_REQUIRED
}
