/*
 * Event carrying two CalenderEvent references in public fields; both are set by the constructor,
 * and neither is checked for null.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.CalenderEvent;

/**
 * Remove an saved event from calender
 */
public class RemoveEventFromCalender {
    public CalenderEvent event;
    public CalenderEvent singleEvent;

    public RemoveEventFromCalender(CalenderEvent event, CalenderEvent singleEvent) {
        this.event = event;
        this.singleEvent = singleEvent;
    }
}
