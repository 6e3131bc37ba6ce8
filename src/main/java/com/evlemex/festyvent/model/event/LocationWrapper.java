package com.evlemex.festyvent.model.event;

/**
 * Position of a map location. Not to be confused with model.location.LocationWrapper (the user's own location).
 */
public class LocationWrapper {
    private LocationLatLon location;

    public LocationLatLon getLocation() {
        return location;
    }

    public void setLocation(LocationLatLon location) {
        this.location = location;
    }
}
