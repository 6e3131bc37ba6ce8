/*
 * Lets server-backed records keep an ETag and an expiry Calendar.
 */
package com.evlemex.festyvent.model;

import java.util.Calendar;

public interface ServerWrapper {
    void setEtag(String etag);

    String getEtag();

    Calendar getExpired();

    void setExpired(Calendar calendar);
}
