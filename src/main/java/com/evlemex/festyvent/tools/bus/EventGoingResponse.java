/*
 * Server reply carrying id and idString, plus the etag and expiry storage that ServerWrapper
 * requires. The id fields have no setters and are package-private, so only code in the same
 * package can assign them. Otherwise they stay null.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.ServerWrapper;

import java.util.Calendar;

public class EventGoingResponse implements ServerWrapper {

    String id;
    String idString;

    @Override
    public void setEtag(String etag) {
        this.eTag =etag;
    }

    private String eTag;
    private Calendar expired;

    public String getId() {
        return id;
    }

    public String getIdString() {
        return idString;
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
    public void setExpired(Calendar setToNeverExpire) {
        this.expired=setToNeverExpire;
    }
}
