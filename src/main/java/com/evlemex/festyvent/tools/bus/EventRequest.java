/*
 * Requests an event by id, optionally with a token. The no-argument constructor leaves eventId and
 * token null. token is private, so it can only be supplied through the two-argument constructor.
 */
package com.evlemex.festyvent.tools.bus;

public class EventRequest {

    public String eventId = null;
    private String token = null;
    public Long puid;

    public EventRequest() {}

    public EventRequest(String eventId) {
        this.eventId = eventId;
    }

    public EventRequest(String eventId, String token) {
        this.eventId = eventId;
        this.token = token;
    }

    public String getEventId () {
        return eventId;
    }

    public String getToken() {
        return token;
    }
}
