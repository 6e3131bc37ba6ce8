/*
 * Plain public fields with a toString that prints every one, each list in its List.toString form
 * and null fields as null.
 */
package im.getsocial.sdk.internal.api.model;

import im.getsocial.sdk.internal.model.Pagination;

import java.util.List;

/**
 * A request for the current user's notifications.
 */
public final class NotificationsQueryModel {

    public String sessionId;
    public List<String> types;
    public List<String> statuses;
    public List<String> actions;
    public Pagination pagination;

    @Override
    public String toString() {
        return "NotificationsQueryModel{sessionId=" + sessionId + ", types=" + types + ", statuses=" + statuses
                + ", actions=" + actions + ", pagination=" + pagination + '}';
    }
}
