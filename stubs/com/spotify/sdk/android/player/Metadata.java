/*
 * Stand-in for the Spotify Android player SDK (com.spotify.sdk.android.player), which no registry serves:
 * a snapshot of what the player has loaded (context URI and current track), as returned by
 * Player.getMetadata(). The stand-in player has no catalogue, so a track's name, artist and cover
 * stay null; its place in the context is known.
 */
package com.spotify.sdk.android.player;

public class Metadata {
    public final String contextUri;
    public final Track currentTrack;

    public Metadata(String contextUri, Track currentTrack) {
        this.contextUri = contextUri;
        this.currentTrack = currentTrack;
    }

    /** One track of the loaded context. */
    public static class Track {
        public final String name;
        public final String artistName;
        public final String albumCoverWebUrl;
        public final long indexInContext;

        public Track(String name, String artistName, String albumCoverWebUrl, long indexInContext) {
            this.name = name;
            this.artistName = artistName;
            this.albumCoverWebUrl = albumCoverWebUrl;
            this.indexInContext = indexInContext;
        }
    }
}
