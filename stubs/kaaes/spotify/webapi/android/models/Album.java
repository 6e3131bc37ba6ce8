/*
 * Stand-in for the Spotify Web API client model (kaaes.spotify.webapi.android), which no registry serves.
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class Album extends AlbumSimple {
    public List<ArtistSimple> artists;
    public Pager<TrackSimple> tracks;
}
