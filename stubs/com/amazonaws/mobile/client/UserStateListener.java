/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   told when a user signs in or out. */
package com.amazonaws.mobile.client;

public interface UserStateListener {

    void onUserStateChanged(UserStateDetails details);
}
