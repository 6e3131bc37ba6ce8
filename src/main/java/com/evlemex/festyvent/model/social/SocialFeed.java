package com.evlemex.festyvent.model.social;

import java.util.ArrayList;

/**
 * Class that takes elements from facebook, twitter and other social news and turn it into something usable.
 * That way, we don't have to change the recyclerviewadapter for social news each time
 * we're adding extra sources
 */
public class SocialFeed {

    private ArrayList<SocialElement> items;
    private Long updateTime;

    public SocialFeed() {
    }

    public SocialFeed(ArrayList<SocialElement> items) {
        this.items = items;
    }

    public SocialFeed(ArrayList<SocialElement> items, Long updateTime) {
        this.items = items;
        this.updateTime = updateTime;
    }

    public ArrayList<SocialElement> getItems() {
        return items;
    }

    public void setItems(ArrayList<SocialElement> items) {
        this.items = items;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * @return true if it's older then 15 minutes
     */
    public boolean isOlderThenFifteenMinutes() {
        if (updateTime == null){
            return false;
        }
        if (System.currentTimeMillis() - (1000 * 60 * 15) > updateTime){
            return true;
        }
        return false;
    }
}
