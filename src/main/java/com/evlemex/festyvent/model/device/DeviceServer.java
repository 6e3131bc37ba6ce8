package com.evlemex.festyvent.model.device;

import com.evlemex.festyvent.model.ServerWrapper;

import java.util.Calendar;

/**
 * A device server record
 */
public class DeviceServer implements ServerWrapper {
    public long id;
    private String gcmToken;
    /** An eTag */
    private String eTag;
    /** expiration */
    private Calendar expired;
    /**
     * Save an eTag
     *
     * @param etag eTag instance
     */
    @Override
    public void setEtag(String etag) {
        eTag = etag;
    }

    /**
     * Get an eTag
     *
     * @return eTag instance String
     */
    @Override
    public String getEtag() {
        return eTag;
    }

    public String getGcmToken() {
        return gcmToken;
    }

    public void setGcmToken(String gcmToken) {
        this.gcmToken = gcmToken;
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
