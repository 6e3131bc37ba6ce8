/*
 * Pairs an event id with an app type; the constructor sets both and the setters replace them, with
 * no checks on null or empty values.
 */
package com.evlemex.festyvent.model.notifications;

public class NotificationsRequest {

    private String eventId;
    private String appType;

    public NotificationsRequest(String id, String appType){
        this.eventId = id;
        this.appType = appType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
