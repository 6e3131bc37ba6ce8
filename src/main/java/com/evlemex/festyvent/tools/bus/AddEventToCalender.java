/*
 * Pairs two CalenderEvent values in public fields. The constructor takes event first and
 * singleEvent second, the reverse of the field order.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.CalenderEvent;

public class AddEventToCalender {
    public CalenderEvent singleEvent;
    public CalenderEvent event;

    public AddEventToCalender(CalenderEvent event, CalenderEvent singleEvent) {
        this.singleEvent=singleEvent;
        this.event = event;
    }
}
