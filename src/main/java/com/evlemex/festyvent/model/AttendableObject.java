/*
 * Describes an attendable item by its official start Date and its week, hour and month text in
 * local form.
 */
package com.evlemex.festyvent.model;

import android.content.Context;

import java.util.Date;

public interface AttendableObject {
    String getLocalWeekDate();

    String getLocalWeekDate(Context context);

    String getLocalHour();

    String getLocalMonth();

    Date getOfficialStart();
}
