/*
 * Describes an attend request built from an event object, a bare id string or a token. Each
 * constructor fills just one of event, event_id or token. getUid prefers the event's uid and falls
 * back to event_id, so an instance built from a token alone returns null. The date getters format
 * the event's official start and end through DateUtils.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.DateUtils;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.search.Events;

public class EventGoing {


    public  String key;

    public  Events event;

    public  String event_id;

    public String token;
    public Long puid;

    public EventGoing(AttendableObject attendableObject) {
        // The cast is unchecked, so passing an AttendableObject that is not an Events throws
        // ClassCastException.
        this.event = (Events) attendableObject;
    }

    public EventGoing(String id) {
        this.event_id=id;
    }

    /**
     * The boolean is ignored; it only separates this overload from the single-String id
     * constructor.
     */
    public EventGoing(String tkn, boolean immaterial) {
        this.token = tkn;
    }

    public String getUid() {

        if (event!=null) {
            return event.getUid();
        }

        return event_id;
        
    }

    public String getOfficialStartString() {

        if (event !=null && event.getOfficialStart()!=null) {
            return DateUtils.getStringFromDate(event.getOfficialStart());
        }
        // An empty string, not null, stands for a missing event or start date; the end getter
        // below does the same.
        return "";
    }
    public String getOfficialEndString() {

        if (event !=null && event.getOfficialEnd()!=null) {
            return DateUtils.getStringFromDate(event.getOfficialEnd());
        }
        return "";
    }
}
