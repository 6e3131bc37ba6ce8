/*
 * Failure report for an attend attempt, holding an event id and a message. passwordNeeded stays
 * false and token stays null unless assigned directly.
 */
package com.evlemex.festyvent.tools.bus;

public class EventGoingFailed {

    public String eventId = null;
    public  String errorMessage = null;
    public boolean passwordNeeded = false;
    public String token = null;

    public EventGoingFailed (String eventId, String errorMessage) {
        this.eventId=eventId;
        this.errorMessage = errorMessage;
    }
}
