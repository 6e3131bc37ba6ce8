/*
 * Keeps a set of friend ids per current-user id in one static map shared by every instance. Each
 * call merges the given ids into the current user's set under the map's lock, then reports the
 * set's size; with no current user it reports failure and leaves the map alone.
 */
package im.getsocial.sdk.communities.internal.usecases;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.UserIdList;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Adds users to the current user's friends (kept per user id) and answers with the friend count.
 */
public final class FriendRequester {

    private static final Map<String, Set<String>> friends = new HashMap<>();

    public void addFriends(final UserIdList userIds, final Callback<Integer> success, final FailureCallback failure) {
        CurrentUser user = GetSocial.getCurrentUser();
        if (user == null) {
            failure.onFailure(new GetSocialError(-1, "GetSocial is not initialized"));
            return;
        }
        int count;
        synchronized (friends) {
            Set<String> own = friends.get(user.getId());
            if (own == null) {
                own = new LinkedHashSet<>();
                friends.put(user.getId(), own);
            }
            own.addAll(userIds.getIds());
            // Removing the user's own id after the merge keeps them out of their own count: user a
            // adding b, a, b ends with {b}, count 1.
            own.remove(user.getId());
            count = own.size();
        }
        // The callback runs after the lock is released.
        success.onSuccess(count);
    }
}
