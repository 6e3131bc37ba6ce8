/*
 * Wraps one Spotify URI string; the no-argument constructor leaves it null until setURI is called.
 */
package com.evlemex.festyvent.model.event;

public class SpotifyURI {
    private String URI;
    public SpotifyURI(String URI) {
        this.URI = URI;
    }

    public SpotifyURI(){};

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }
}
