/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   the sign-in state reported by initialize, showSignIn and to state listeners. */
package com.amazonaws.mobile.client;

public class UserStateDetails {

    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }
}
