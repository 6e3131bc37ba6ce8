package im.getsocial.sdk.notifications;

import im.getsocial.sdk.communities.UserIdList;

import java.util.ArrayList;
import java.util.List;

/**
 * Who receives a sent notification: placeholders (such as friends) and user ids.
 */
public final class SendNotificationTarget {

    private final List<String> placeholders = new ArrayList<>();
    private final UserIdList userIds;

    public SendNotificationTarget(final UserIdList userIds) {
        this.userIds = userIds;
    }

    public List<String> getPlaceholders() {
        return placeholders;
    }

    public UserIdList getUserIds() {
        return userIds;
    }
}
