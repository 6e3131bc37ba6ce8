/*
 * A mutable pair of lat and lon doubles. The no-argument constructor leaves both at 0.0, so an
 * unset position reads as 0, 0.
 */
package com.evlemex.festyvent.model.event;

public class LocationLatLon {
    private double lat;
    private double lon;

    public LocationLatLon() {
    }

    public LocationLatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
