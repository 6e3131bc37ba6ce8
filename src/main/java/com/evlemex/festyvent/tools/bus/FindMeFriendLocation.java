package com.evlemex.festyvent.tools.bus;

/**
 * Event with the location of a friend found through find me, to be shown on the map.
 */
public class FindMeFriendLocation {

    private String name;
    private double lon;
    private double lat;
    private boolean hasZoomed;

    public FindMeFriendLocation(String name, double lon, double lat) {
        this.name = name;
        this.lon = lon;
        this.lat = lat;
    }

    public String getName() {
        return name;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public boolean isHasZoomed() {
        return hasZoomed;
    }

    public void setHasZoomed(boolean hasZoomed) {
        this.hasZoomed = hasZoomed;
    }
}
