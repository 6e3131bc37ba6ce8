/*
 * Failure report for an event request, carrying an id and a message. The two-argument constructor
 * leaves eventPasswordProtected false, while the three-argument one lets callers mark the event as
 * password-protected.
 */
package com.evlemex.festyvent.tools.bus;

public class EventRequestFailed {

    public String eventId = null;
    public  String errorMessage = null;
    public boolean eventPasswordProtected = false;

    public EventRequestFailed(String eventId, String errorMessage) {
        this.eventId=eventId;
        this.errorMessage = errorMessage;
    }

    public EventRequestFailed(String eventId, String errorMessage, boolean passwordProtected) {
        this.eventId=eventId;
        this.errorMessage = errorMessage;
        this.eventPasswordProtected = passwordProtected;
    }
}
