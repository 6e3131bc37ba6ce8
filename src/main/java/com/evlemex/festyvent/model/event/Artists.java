/*
 * Links an Artist to a flag telling whether that artist is the primary one.
 */
package com.evlemex.festyvent.model.event;

public class Artists{

    private boolean primary;

    public boolean getPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    private Artist artist;

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }
}
