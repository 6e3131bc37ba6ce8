/*
 * Stand-in for the Spotify Web API client model (kaaes.spotify.webapi.android), which no registry serves.
 */
package kaaes.spotify.webapi.android.models;

public class PlaylistTrack {
    public Track track;
}
