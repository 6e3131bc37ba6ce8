/*
 * Keeps viewed events keyed by uid, storing a reduced copy of each. Callers can list them all or
 * only those a given user is not attending.
 */
package com.evlemex.festyvent.model;

import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A viewed events object
 */
public class ViewedEvents {
    private HashMap<Long, Events> events = new HashMap<>();

    public void addEvent(Events event) {
        // Copies only uid, dates, both images, name, short description, key and the locked flag
        // into a fresh Events; all other fields of the input are dropped.
        Events localEvent = new Events();
        localEvent.setUid(event.getUid());
        localEvent.setOfficialEnd(event.getOfficialEnd());
        localEvent.setOfficialStart(event.getOfficialStart());
        localEvent.setImage(event.getImage());
        localEvent.setThumbnailImage(event.getThumbnailImage());
        localEvent.setName(event.getName());
        localEvent.setShortDescription(event.getShortDescription());
        localEvent.setKey(event.getKey());
        localEvent.setRestricted(event.isLockedEvent());
        // Because the map is keyed by uid, adding the same event again replaces the earlier copy
        // instead of adding a duplicate.
        events.put(Long.valueOf(event.getUid()), localEvent);
    }

    public ArrayList<Events> getEvents() {
        // Builds a new list in HashMap order, so the order is not fixed, and changes to the list
        // do not touch the map.
        return new ArrayList<>(events.values());
    }

    public ArrayList<Events> getEvents(ServerUser user) {
        ArrayList<Events> presentEvents = new ArrayList<>();
        for (Events event : getEvents()) {
            if (!user.isAttending(event)) {
                presentEvents.add(event);
            }
        }
        return presentEvents;
    }
}
