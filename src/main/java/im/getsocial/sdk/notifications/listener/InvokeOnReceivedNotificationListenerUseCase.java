/*
 * Delivers a received push notification to the application's registered listener. The listener is
 * read from the injected NotificationListenerRepository on each call. When none is set, a warning
 * is logged and the notification is dropped. Otherwise the listener call is wrapped in a lambda
 * and handed to the inherited invokeCallback.
 */
package im.getsocial.sdk.notifications.listener;

import im.getsocial.sdk.internal.core.inject.Inject;
import im.getsocial.sdk.internal.core.usecase.UseCase;
import im.getsocial.sdk.notifications.OnNotificationReceivedListener;
import im.getsocial.sdk.notifications.internal.model.ReceivedNotification;
import im.getsocial.sdk.notifications.internal.repository.NotificationListenerRepository;

public class InvokeOnReceivedNotificationListenerUseCase extends UseCase {

    @Inject
    NotificationListenerRepository listenerProvider;

    public final void onReceive(ReceivedNotification notificationReceivedEvent) {

        OnNotificationReceivedListener listener = listenerProvider.getOnNotificationReceivedListener();
        if (listener == null) {
            logger.warn("[InvokeOnReceivedNotificationListenerUseCase.onReceive]: OnNotificationReceivedListener is not set");
            return;
        }

        logger.debug("[InvokeOnReceivedNotificationListenerUseCase.onReceive]: Pass %s to %s", notificationReceivedEvent.getId(), listener);
        // The listener is held in a local variable before the lambda captures it. The callback
        // therefore uses the listener present at receive time, even if the repository changes
        // later.
        invokeCallback(() -> {
            notifyListener(listener, notificationReceivedEvent);
        });
    }

    private static void notifyListener(OnNotificationReceivedListener listener, ReceivedNotification notificationReceivedEvent) {
        listener.onNotificationReceived(notificationReceivedEvent.getNotification());
    }
}
