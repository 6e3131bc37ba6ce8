package im.getsocial.sdk.communities.internal.usecases;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;

import java.util.List;

/**
 * Updates members of a group. The community here holds no groups, so every group is unknown.
 */
public final class GroupMemberUpdater {

    public void update(final UpdateGroupMembersQuery query, final Callback<List> success, final FailureCallback failure) {
        failure.onFailure(new GetSocialError(-1, "Group not found: " + query.getGroupId()));
    }
}
