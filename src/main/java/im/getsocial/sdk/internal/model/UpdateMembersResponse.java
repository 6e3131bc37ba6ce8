/*
 * Holds the list of GroupMember2 entries that a members update returns.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class UpdateMembersResponse {

    public List<GroupMember2> members;

    public UpdateMembersResponse() {
    }

    @Override
    public final String toString() {
        return "UpdateMembersResponse{members=" + members +
                '}';
    }
}
