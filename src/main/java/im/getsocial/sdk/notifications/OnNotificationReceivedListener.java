package im.getsocial.sdk.notifications;

/**
 * Told of each notification received while the app runs.
 */
public interface OnNotificationReceivedListener {

  void onNotificationReceived(Notification notification);
}
