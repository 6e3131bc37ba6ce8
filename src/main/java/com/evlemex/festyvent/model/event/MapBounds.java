/*
 * Holds a lat and lon pair, with getters only and no setters.
 */
package com.evlemex.festyvent.model.event;

public class MapBounds {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
