/*
 * Carries one Events value in a public field, set by the constructor.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.search.Events;

public class EventNotGoing {
    public Events event;

    public EventNotGoing(Events singleEvent) {

        this.event = singleEvent;
    }
}
