/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   whether a user is signed in on this device. */
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN,
    SIGNED_OUT
}
