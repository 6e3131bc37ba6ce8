/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * the settings a player is created with (context, OAuth token, client id).
 */
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {
    public final Context context;
    public final String oauthToken;
    public final String clientId;

    public Config(Context context, String oauthToken, String clientId) {
        this.context = context;
        this.oauthToken = oauthToken;
        this.clientId = clientId;
    }
}
