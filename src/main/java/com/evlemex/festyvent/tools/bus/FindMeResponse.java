/*
 * Holds a find me reply. status and lastKnown have getters only, so nothing in this class assigns
 * them, while name and success are set through setters. The ServerWrapper methods store an entity
 * tag and an expiry time next to the data without checking them.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.event.LocationLatLon;

import java.util.Calendar;

/**
 * Server response to a find me (UserContactLocate) request.
 * status is SUCCESS, FAILED or PENDING; name and success are filled in by the app.
 */
public class FindMeResponse implements ServerWrapper {

    /**
     * One of SUCCESS, FAILED or PENDING as a plain string; the class does not check the value.
     */
    private String status;
    private LocationLatLon lastKnown;
    private String name;
    private boolean success;

    private String eTag;
    private Calendar expired;

    /**
     * Leaves every field null, and success false, until something assigns them.
     */
    public FindMeResponse() {
    }

    public String getStatus() {
        return status;
    }

    public LocationLatLon getLastKnown() {
        return lastKnown;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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
