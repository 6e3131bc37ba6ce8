/*
 * Stand-in for the Spotify Web API client (kaaes.spotify.webapi.android), which no registry serves:
 * the Retrofit 1 interface of the Web API calls the app makes. SpotifyApi builds it.
 */
package kaaes.spotify.webapi.android;

import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.UserPrivate;
import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SpotifyService {

    @GET("/me")
    void getMe(Callback<UserPrivate> callback);

    @GET("/albums/{id}")
    void getAlbum(@Path("id") String albumId, Callback<Album> callback);

    @GET("/users/{user_id}/playlists/{playlist_id}")
    void getPlaylist(@Path("user_id") String userId, @Path("playlist_id") String playlistId, Callback<Playlist> callback);

    @GET("/tracks/{id}")
    void getTrack(@Path("id") String trackId, Callback<Track> callback);

    /** Answers, for each of the comma-separated track ids, whether it is in the user's saved tracks. */
    @GET("/me/tracks/contains")
    void containsMySavedTracks(@Query("ids") String ids, Callback<boolean[]> callback);

    @PUT("/me/tracks")
    void addToMySavedTracks(@Query("ids") String ids, Callback<Object> callback);

    @DELETE("/me/tracks")
    void removeFromMySavedTracks(@Query("ids") String ids, Callback<Object> callback);
}
