package im.getsocial.sdk.communities;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of user ids into the identifiers a request carries: GetSocial ids as they are,
 * ids of an auth provider as "provider:id".
 */
public final class UserIdListConverter {

    private UserIdListConverter() {
    }

    public static List<String> toIdentifiers(final UserIdList userIds) {
        List<String> identifiers = new ArrayList<>();
        if (userIds == null) {
            return identifiers;
        }
        for (String id : userIds.getIds()) {
            identifiers.add(userIds.getProvider() == null ? id : userIds.getProvider() + ":" + id);
        }
        return identifiers;
    }
}
