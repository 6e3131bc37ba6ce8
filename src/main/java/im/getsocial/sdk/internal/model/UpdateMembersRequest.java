/*
 * Request that applies one status, one role and an invitation token to a list of user ids in the
 * group groupId.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class UpdateMembersRequest {

    public String sessionId;
    public String groupId;
    public List<String> userIds;
    /**
     * Status and role are boxed Integers, so either can be left null.
     */
    public Integer status;
    public Integer role;
    public String invitationToken;

    public UpdateMembersRequest() {
    }

    @Override
    public final String toString() {
        return "UpdateMembersRequest{sessionId=" + sessionId +
                ", groupId=" + groupId +
                ", userIds=" + userIds +
                ", status=" + status +
                ", role=" + role +
                ", invitationToken=" + invitationToken +
                '}';
    }
}
