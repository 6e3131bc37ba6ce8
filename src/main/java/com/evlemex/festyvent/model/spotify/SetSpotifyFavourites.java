package com.evlemex.festyvent.model.spotify;

/**
 * Event for the BUS to add tracks to, or remove them from, the user's spotify saved tracks.
 */
public class SetSpotifyFavourites {

    private String ids;
    private boolean add;

    public SetSpotifyFavourites(String ids, boolean add) {
        this.ids = ids;
        this.add = add;
    }

    public String getIds() {
        return ids;
    }

    public boolean isAdd() {
        return add;
    }
}
