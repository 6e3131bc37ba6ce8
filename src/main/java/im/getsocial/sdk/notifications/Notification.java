package im.getsocial.sdk.notifications;

/**
 * A notification the SDK hands to the app.
 */
public class Notification {
}
