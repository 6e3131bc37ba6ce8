/*
 * Declares no fields or methods; an instance holds no data.
 */
package com.evlemex.festyvent.model.notifications;

public class NotificationsRequestFailed {
}
