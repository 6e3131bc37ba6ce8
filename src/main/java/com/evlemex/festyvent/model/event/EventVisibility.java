package com.evlemex.festyvent.model.event;

/**
 * Locally stored "who can find me" visibility of the user for one event.
 */
public class EventVisibility {
    private String eventid;
    private String visibility;

    public EventVisibility(String eventid) {
        this.eventid = eventid;
    }

    public String getEvent_id() {
        return eventid;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
