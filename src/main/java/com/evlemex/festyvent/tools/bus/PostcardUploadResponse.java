/*
 * Response object holding a public code string plus the expiry calendar and eTag that the
 * ServerWrapper interface requires. Subclasses set code directly in their constructors, and the
 * expiry is stored and returned through its accessors.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.ServerWrapper;

import java.util.Calendar;

public class PostcardUploadResponse implements ServerWrapper {

    public String code;

    /**
     * Stays null until setExpired is called.
     */
    private Calendar expired;
    private String eTag;

    @Override
    public String getEtag() {
        return null;
    }

    @Override
    public void setEtag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public Calendar getExpired() {
        return this.expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }

}
