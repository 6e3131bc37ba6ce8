/*
 * Gives what a calendar entry needs: start, end, name and short description, plus a uid, location
 * and time zone, each looked up through an event argument.
 */
package com.evlemex.festyvent.model;

import java.util.Date;

public interface CalenderEvent {
    Date getOfficialStart();
    Date getOfficialEnd();
    String getCalendarUid(CalenderEvent event);
    String getName();
    String getShortDescription();
    String getCalendarLocation(CalenderEvent event);
    String getTz(CalenderEvent event);
}
