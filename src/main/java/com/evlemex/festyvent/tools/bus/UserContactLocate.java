package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.LocationLatLon;

/**
 * Find me request: asks the server to locate the contact with the given phone number.
 * Posted on the BUS and sent as JSON to /user/event/{eventId}/locate.
 */
public class UserContactLocate {

    private String eventId;
    private LocationLatLon location;
    private String name;
    private String phoneNumber;
    private Long programmeUid;
    private Long platinumUid;

    public UserContactLocate(String eventId, LocationLatLon location, String name, String phoneNumber) {
        this.eventId = eventId;
        this.location = location;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getEventId() {
        return eventId;
    }

    public LocationLatLon getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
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
}
