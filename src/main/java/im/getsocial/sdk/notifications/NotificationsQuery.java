package im.getsocial.sdk.notifications;

import java.util.ArrayList;
import java.util.List;

/**
 * Which notifications to fetch: by type, status and action (empty lists match all).
 */
public final class NotificationsQuery {

    private final List<String> types = new ArrayList<>();
    private final List<String> statuses = new ArrayList<>();
    private final List<String> actions = new ArrayList<>();

    public List<String> getTypes() {
        return types;
    }

    public List<String> getStatuses() {
        return statuses;
    }

    public List<String> getActions() {
        return actions;
    }
}
