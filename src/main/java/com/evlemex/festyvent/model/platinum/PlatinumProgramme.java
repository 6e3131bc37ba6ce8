/*
 * Holds a named group of Events and answers queries over it. filterEvents and
 * getEventsNearLocation both keep only events whose official start is later than 24 hours before
 * now, select by text or by distance, and return a new list sorted by ascending start.
 * containsEvent and conteinEventWithId test membership by uid rather than by object identity.
 */
package com.evlemex.festyvent.model.platinum;

import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.tools.DistanceCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * The platinum programme is a container for a group of events.
 */
public class PlatinumProgramme {

    private long uid;
    private String name;
    private String image;
    private boolean bigImage;
    private int promoOrder;
    private String uidString;
    /**
     * Null until setEvents; both filter methods then throw NullPointerException when they iterate,
     * while the two membership checks return false.
     */
    private ArrayList<Events> events;

    public PlatinumProgramme(){

    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isBigImage() {
        return bigImage;
    }

    public void setBigImage(boolean bigImage) {
        this.bigImage = bigImage;
    }

    public int getPromoOrder() {
        return promoOrder;
    }

    public void setPromoOrder(int promoOrder) {
        this.promoOrder = promoOrder;
    }

    public String getUidString() {
        return uidString;
    }

    public void setUidString(String uidString) {
        this.uidString = uidString;
    }

    public ArrayList<Events> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<Events> events) {
        this.events = events;
    }

    public ArrayList<Events> filterEvents(String constrain){
        ArrayList<Events> arrayList = new ArrayList<>();
        // An empty constraint yields an empty list, not every event; a null constraint throws
        // NullPointerException.
        if(constrain.isEmpty()){
            return arrayList;
        }else {
            for(Events event: events){
                // The cutoff is now minus 86400 * 1000 ms, one day: an event that started 23 hours
                // ago is kept, one from 25 hours ago is dropped. A null official start throws
                // here.
                if(event.getOfficialStart().after(new Date(Calendar.getInstance().getTime().getTime() - 86400 * 1000L))) {
                    boolean addItToList = false;
                    // check if the event name or address match the constrain
                    if (event.getName() != null) {
                        // Case-insensitive substring match using the default locale, so "rock"
                        // matches a name of "Rockfest".
                        if (event.getName().toLowerCase().contains(constrain.toLowerCase())) {
                            addItToList = true;
                        }
                    }
                    // The address is checked only when the name did not match, and the single add
                    // below means each event appears at most once.
                    if (!addItToList) {
                        if (event.getStreetAddress() != null) {
                            if (event.getStreetAddress().toLowerCase().contains(constrain.toLowerCase())) {
                                addItToList = true;
                            }
                        }
                    }
                    if(addItToList) {
                        arrayList.add(event);
                    }
                }
            }

            // Collections.sort is stable, so events with equal start times keep their original
            // order.
            Collections.sort(arrayList, new Comparator<Events>() {
                @Override
                public int compare(Events o1, Events o2) {
                    return o1.getOfficialStart().compareTo(o2.getOfficialStart());
                }
            });
        }
        return  arrayList;
    }

    public boolean containsEvent(Events event){
        if (events != null){
            // the same event from another list (upcoming, featured) is another object: match its uid
            for (Events e : events) {
                // An element with a null uid never matches, and an argument whose uid is null
                // matches nothing.
                if (e.getUid() != null && e.getUid().equals(event.getUid())) {
                    return true;
                }
            }
            return false;
        }else {
            return false;
        }
    }

    /**
     * Events without a location are skipped; the rest are kept when DistanceCalculator's result is
     * strictly below distance, so an event exactly at the limit is left out.
     */
    public ArrayList<Events> getEventsNearLocation(double lat, double lon, int distance){
        ArrayList<Events> arrayList = new ArrayList<>();
        for(Events event: events){
            if(event.getLocation() != null) {
                if (event.getOfficialStart().after(new Date(Calendar.getInstance().getTime().getTime() - 86400 * 1000L))) {
                     // The caller's point goes first and the event's point second, each as
                     // latitude then longitude.
                     double distancePointLatLon = DistanceCalculator.distance(lat, lon,
                             event.getLocation().getLat(), event.getLocation().getLon());

                    if (distancePointLatLon < distance) {
                        arrayList.add(event);
                    }
                }
            }
        }
        Collections.sort(arrayList, new Comparator<Events>() {
            @Override
            public int compare(Events o1, Events o2) {
                return o1.getOfficialStart().compareTo(o2.getOfficialStart());
            }
        });
        return arrayList;
    }

    /**
     * Same uid test as containsEvent, but against a given id string.
     */
    public boolean conteinEventWithId(String eventId){
        if(events != null) {
            for (Events e : events) {
                if (e.getUid() != null && e.getUid().equals(eventId)) {
                    return true;
                }
            }
        }
        return false;
    }

}
