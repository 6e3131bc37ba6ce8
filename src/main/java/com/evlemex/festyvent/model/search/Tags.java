/*
 * Keeps tag results in the list itself, because the class is an ArrayList of Tag, and adds the
 * ETag and expiry fields that ServerWrapper requires. Both fields stay null until they are set.
 */
package com.evlemex.festyvent.model.search;

import com.evlemex.festyvent.model.ServerWrapper;

import java.util.ArrayList;
import java.util.Calendar;

public class Tags extends ArrayList<Tag> implements ServerWrapper {

    private Calendar expired;
    private String eTag;

    @Override
    public void setEtag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String getEtag() {
        return eTag;
    }

    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }
}
