/*
 * Carries an event uid string in a public field, set by the constructor.
 */
package com.evlemex.festyvent.tools.bus;

public class EventGoingSuccess {

    public String eventUid;
    public EventGoingSuccess(String event_id) {
        this.eventUid = event_id;
    }
}
