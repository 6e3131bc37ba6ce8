/*
 * Returns the configured text for a calendar, terms or contacts request code from whichever sticky
 * model is present. Platinum is preferred, then Programme, then SingleEvent.
 */
package com.evlemex.festyvent.tools;

import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;

import org.greenrobot.eventbus.EventBus;

public class PermissionsUtils {
    public final static int CALENDAR_PERMISSION = 1;
    public final static int TERMS_AND_CONDITION_PERMISSION = 2;
    public final static int CONTACT_PERMISSION = 3;

    /**
     * Returns null when none of the three models is sticky and "" for an unknown code. For
     * example, code 2 with both Programme and SingleEvent sticky returns the Programme's terms
     * config.
     */
    public static String getPermissionData(int requestCode) {
        SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
        String content = null;
        if(singleEvent != null || programme != null || platinum != null) {
            if (requestCode == CALENDAR_PERMISSION) {
                // The nested ternary reaches singleEvent only when the other two are null, and the
                // outer check then guarantees it is non-null.
                content = platinum != null ? platinum.getCalendarPermissionConfig() : programme != null ? programme.getCalendarPermissionConfig() : singleEvent.getCalendarPermissionConfig();
            } else if (requestCode == TERMS_AND_CONDITION_PERMISSION) {
                content = platinum != null ? platinum.getTermsAndConditionsConfig() : programme != null ? programme.getTermsAndConditionsConfig() : singleEvent.getTermsAndConditionsConfig();
            } else if (requestCode == CONTACT_PERMISSION) {
                content = platinum != null ? platinum.getContactsPermissionConfig() : programme != null ? programme.getContactsPermissionConfig() : singleEvent.getContactsPermissionConfig();
            } else {
                content = "";
            }
        }
        return content;
    }
}
