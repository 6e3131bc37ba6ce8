package com.evlemex.festyvent.model.location;

import java.util.Date;

/**
 * The location wrapper holds the current location of the user together with the device id and timestamp
 */
public class LocationWrapper {

    public LocationInnerWrapper location;
    public Date timestamp;
    public long deviceid;
    public boolean requested = false;

    public LocationWrapper(double lon, double lat, Date timestamp){
        this.timestamp = timestamp;

        this.location = new LocationInnerWrapper(lat,lon);
    }

    public void setDeviceId(long id){
        deviceid = id;
    }

    public void setRequested(boolean requested){
        this.requested = requested;
    }
}
