/*
 * Carries a list of notifications together with the ETag and expiry time that ServerWrapper lets
 * callers set and read. The list can only be read, while the ETag and expiry have setters.
 */
package com.evlemex.festyvent.model.notifications;

import com.evlemex.festyvent.model.ServerWrapper;

import java.util.ArrayList;
import java.util.Calendar;

public class NotificationsResponse implements ServerWrapper {
    /**
     * Starts as an empty list rather than null.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    private String eTag;
    private Calendar expired;

    public NotificationsResponse() {
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    @Override
    public void setEtag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String getEtag() {
        return eTag;
    }

    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }
}
