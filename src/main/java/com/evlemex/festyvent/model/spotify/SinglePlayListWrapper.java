/*
 * Carries one list of SinglePlayList objects as a single value: the constructor stores the given
 * list itself, and the getter returns that same list.
 */
package com.evlemex.festyvent.model.spotify;

import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;

import java.util.ArrayList;

public class SinglePlayListWrapper {

    private ArrayList<SinglePlayList> playLists;

    public SinglePlayListWrapper(ArrayList<SinglePlayList> playLists) {
        this.playLists = playLists;
    }

    public ArrayList<SinglePlayList> getPlayLists() {
        return playLists;
    }
}
