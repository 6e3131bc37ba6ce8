/*
 * Wraps one EventGoing in a public field, assigned by the constructor.
 */
package com.evlemex.festyvent.tools.bus;

public class DelayedEventGoing {

    public EventGoing eventGoing;

    public DelayedEventGoing(EventGoing event) {
        this.eventGoing = event;
    }
}
