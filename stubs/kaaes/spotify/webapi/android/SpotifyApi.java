/*
 * Stand-in for the Spotify Web API client (kaaes.spotify.webapi.android), which no registry serves:
 * builds a Retrofit 1 RestAdapter for SpotifyService. The endpoint is the system property
 * spotify.api.url (default http://localhost:8089/spotify/v1); the access token given with
 * setAccessToken is sent with every request as an "Authorization: Bearer" header.
 */
package kaaes.spotify.webapi.android;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class SpotifyApi {
    private static final String DEFAULT_API_URL = "http://localhost:8089/spotify/v1";

    private final SpotifyService service;
    private volatile String accessToken;

    public SpotifyApi() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("spotify.api.url", DEFAULT_API_URL))
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        if (accessToken != null) {
                            request.addHeader("Authorization", "Bearer " + accessToken);
                        }
                    }
                })
                .build();
        service = adapter.create(SpotifyService.class);
    }

    public SpotifyApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        return service;
    }
}
