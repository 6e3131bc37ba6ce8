/*
 * Holds a Spotify access token together with its Player and a premium flag, all in public fields
 * that are set by the constructors.
 */
package com.evlemex.festyvent.model.event;

import com.spotify.sdk.android.player.Player;

public class SpotifyAccessTokenCallback {
    public String token;
    public Player mPlayer;
    public boolean isPremium;

    public SpotifyAccessTokenCallback (String token, Player mPlayer, boolean isPremium) {
        this.token = token;
        this.mPlayer = mPlayer;
        this.isPremium = isPremium;
    }

    /**
     * This form leaves isPremium at its default, false.
     */
    public SpotifyAccessTokenCallback (String token, Player mPlayer) {
        this.token = token;
        this.mPlayer = mPlayer;
    }
}
