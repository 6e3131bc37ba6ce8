/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * the factory of players. The player is created at once and handed to the observer on the main
 * thread; a config without a client id fails instead.
 */
package com.spotify.sdk.android.player;

import android.os.Handler;
import android.os.Looper;

public final class Spotify {

    private Spotify() {
    }

    public static SpotifyPlayer getPlayer(final Config config, Object owner,
                                          final SpotifyPlayer.InitializationObserver observer) {
        final SpotifyPlayer player;
        if (config == null || config.clientId == null || config.clientId.isEmpty()) {
            player = null;
        } else {
            player = new SpotifyPlayer();
        }
        if (observer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (player == null) {
                        observer.onError(new IllegalArgumentException("Config has no client id"));
                    } else {
                        observer.onInitialized(player);
                    }
                }
            });
        }
        return player;
    }
}
