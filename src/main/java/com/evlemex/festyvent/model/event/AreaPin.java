/*
 * Pairs a text label with a LocationLatLon so a map area can place a labelled marker; both are
 * plain fields with no checks.
 */
package com.evlemex.festyvent.model.event;

/**
 * An area pin
 */
public class AreaPin {
    private String label;
    private LocationLatLon location;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public LocationLatLon getLocation() {
        return location;
    }

    public void setLocation(LocationLatLon location) {
        this.location = location;
    }
}
