/*
 * Plain data holder for a point shown on a map, carrying its identity, label, icon choice,
 * position, sponsor link and tag. It has no logic beyond getters and setters. It also keeps a
 * Google Maps Marker reference alongside the parsed fields, so the same object links map data to
 * what is drawn.
 */
package com.evlemex.festyvent.model.event;

import com.google.android.gms.maps.model.Marker;

public class MapLocations {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String iconType;

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    private LocationWrapper location;

    public LocationWrapper getLocation() {
        return location;
    }

    public void setLocation(LocationWrapper location) {
        this.location = location;
    }

    /**
     * Marker for this location, kept so callers can reach it later; it holds whatever was last set
     * and is null until set.
     */
    private Marker externalMarkerReference;

    public Marker getExternalMarkerReference() {
        return externalMarkerReference;
    }

    public void setExternalMarkerReference(Marker externalMarkerReference) {
        this.externalMarkerReference = externalMarkerReference;
    }

    private int sponsorId;

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    /**
     * Icon address kept as a plain string next to iconType; it is stored and returned as is.
     */
    private String customIconURL;


    public String getCustomIconURL() {
        return customIconURL;
    }

    public void setCustomIconURL(String customIconURL) {
        this.customIconURL = customIconURL;
    }

    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
