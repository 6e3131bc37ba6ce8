/*
 * Pairs a playlist with a showFav flag. The constructor sets both and setters can change them, and
 * the class holds no other state and does no work of its own.
 */
package com.evlemex.festyvent.model.spotify;

import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;

public class StartSpotifyActivity{
    private SinglePlayList playList;
    private boolean showFav;

    public StartSpotifyActivity(SinglePlayList playList, boolean showFav) {
        this.playList = playList;
        this.showFav = showFav;
    }

    public SinglePlayList getPlayList() {
        return playList;
    }

    public void setPlayList(SinglePlayList playList) {
        this.playList = playList;
    }

    public boolean isShowFav() {
        return showFav;
    }

    public void setShowFav(boolean showFav) {
        this.showFav = showFav;
    }
}
