/*
 * Read-only message with its source event and sent time as a Date; the no-argument constructor
 * leaves all three null.
 */
package com.evlemex.festyvent.model.notifications;

import java.util.Date;

public class Notification {
    private String message;
    private String sourceEvent;
    private Date sent;

    public Notification() {
    }

    public String getMessage() {
        return message;
    }

    public String getSourceEvent() {
        return sourceEvent;
    }

    public Date getSent() {
        return sent;
    }
}
