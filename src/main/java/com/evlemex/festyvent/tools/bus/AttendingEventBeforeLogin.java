package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.search.Events;

/**
 * Sticky event holding the event the user wanted to attend before logging in.
 */
public class AttendingEventBeforeLogin {

    private Events event;

    public AttendingEventBeforeLogin(Events event) {
        this.event = event;
    }

    public Events getEvent() {
        return event;
    }
}
