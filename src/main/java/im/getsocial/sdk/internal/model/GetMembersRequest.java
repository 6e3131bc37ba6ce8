/*
 * Request for HadesClient.getMembers, giving the session and the group, with status and role as
 * boxed Integer codes that may be null, plus the Pagination for the page.
 */
package im.getsocial.sdk.internal.model;

public final class GetMembersRequest {

    public String sessionId;
    public String groupId;
    public Integer status;
    public Integer role;
    public Pagination pagination;

    public GetMembersRequest() {
    }

    @Override
    public final String toString() {
        return "GetMembersRequest{sessionId=" + sessionId +
                ", groupId=" + groupId +
                ", status=" + status +
                ", role=" + role +
                ", pagination=" + pagination +
                '}';
    }
}
