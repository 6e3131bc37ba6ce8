/*
 * Records a sighting of a beacon identified by a UUID string plus major and minor numbers. It
 * extends EventUid, so the inherited eventUid, programmeUid and platinumUid fields travel with it.
 * The beacon identity is fixed at construction. Device id, event id and timestamp are filled in
 * later through setters and have no getters here.
 */
package com.evlemex.festyvent.tools.bus;

import java.util.Date;

public class BeaconSeen extends EventUid {
    private long deviceId;
    private long eventId;
    private Date timestamp;
    private String beaconUuid;
    private long major;
    private long minor;

    public BeaconSeen(String beaconUuid, long major, long minor) {
        this.beaconUuid = beaconUuid;
        this.major = major;
        this.minor = minor;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getBeaconUuid() {
        return beaconUuid;
    }

    public long getMajor() {
        return major;
    }

    public long getMinor() {
        return minor;
    }
}
