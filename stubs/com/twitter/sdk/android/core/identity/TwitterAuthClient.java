/*
 * Stand-in for Twitter Kit's sign-in client (com.twitter.sdk.android.core.identity), which no
 * registry serves. The app only creates it; no Twitter account can be signed in here.
 */
package com.twitter.sdk.android.core.identity;

public class TwitterAuthClient {

    public TwitterAuthClient() {
    }
}
