/*
 * Bundles an event uid string with optional programme and platinum ids, a device id, a location, a
 * destination and a token. Only the uid is set by the constructor. Every other value is filled
 * afterwards through setters or public fields and stays null until then. Unlike in EventUid,
 * eventUid here is a String rather than a Long.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.LocationLatLon;

public class FindmeSayHi {

    public String eventUid;
    public Long programmeUid;
    public Long platinumUid;

    private String destination;
    public Long deviceId;
    public LocationLatLon myLocation;

    private String token;

    public FindmeSayHi(String uid) {
        this.eventUid =uid;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getProgrammeUid() {
        return programmeUid;
    }

    public void setProgrammeUid(Long programmeUid) {
        this.programmeUid = programmeUid;
    }

    public Long getPlatinumUid() {
        return platinumUid;
    }

    public void setPlatinumUid(Long platinumUid) {
        this.platinumUid = platinumUid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
