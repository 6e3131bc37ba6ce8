/*
 * Pairs a notification with an id passed separately; nothing here compares that id with the
 * notification's own, so the two need not match.
 */
package im.getsocial.sdk.notifications.internal.model;

import im.getsocial.sdk.notifications.Notification;

/**
 * A received notification with its id.
 */
public class ReceivedNotification {

  private final String id;

  private final Notification notification;

  public ReceivedNotification(final String id, final Notification notification) {
    this.id = id;
    this.notification = notification;
  }

  public String getId() {
    return id;
  }

  public Notification getNotification() {
    return notification;
  }
}
