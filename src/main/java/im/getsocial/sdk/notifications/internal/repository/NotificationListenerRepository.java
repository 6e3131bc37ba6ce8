package im.getsocial.sdk.notifications.internal.repository;

import im.getsocial.sdk.notifications.OnNotificationReceivedListener;

/**
 * Keeps the listener the app set for received notifications.
 */
public class NotificationListenerRepository {

  private OnNotificationReceivedListener onNotificationReceivedListener;

  public OnNotificationReceivedListener getOnNotificationReceivedListener() {
    return onNotificationReceivedListener;
  }
}
