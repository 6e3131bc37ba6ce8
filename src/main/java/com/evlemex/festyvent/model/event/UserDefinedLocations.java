/*
 * Keeps one event's user-created map locations, keyed by the event id given at construction, in a
 * list that starts empty.
 */
package com.evlemex.festyvent.model.event;

import java.util.ArrayList;
import java.util.List;

public class UserDefinedLocations {
    private String eventUId;
    private List<MapLocations> locations;

    public List<MapLocations> getLocations() {
        return locations;
    }

    public void setLocations(List<MapLocations> locations) {
        this.locations = locations;
    }

    public UserDefinedLocations(String eventUId) {
        this.eventUId = eventUId;
        locations = new ArrayList<>();
    }

    public String getEventUId() {
        return this.eventUId;
    }

    /**
     * Appends without checking, so the same location can be added more than once.
     */
    public void addLocation(MapLocations loc) {
        locations.add(loc);
    }

    /**
     * Ignores null. Otherwise List.remove(Object) removes only the first entry equal to loc, so
     * one copy of a duplicate stays behind.
     */
    public void removeLocation(MapLocations loc) {
        if (loc != null && locations.contains(loc)) {
            locations.remove(loc);
        }
    }
}
