package im.getsocial.sdk.internal.api.model;

import im.getsocial.sdk.internal.model.PushNotification;
import im.getsocial.sdk.internal.model.User2;

import java.util.List;
import java.util.Map;

/**
 * A page of notifications, the users they name by id, and the cursor of the next page.
 */
public final class NotificationsResponse {

    public List<PushNotification> notifications;
    public Map<String, User2> users;
    public String nextCursor;
    public Integer totalCount;

    @Override
    public String toString() {
        return "NotificationsResponse{notifications=" + notifications + ", users=" + users + ", nextCursor=" + nextCursor
                + ", totalCount=" + totalCount + '}';
    }
}
