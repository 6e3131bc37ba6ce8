/*
 * Request for HadesClient.getGroups, giving the session, an optional search term, userId and
 * memberId filters, and the Pagination that selects the page of groups.
 */
package im.getsocial.sdk.internal.model;

public final class GetGroupsRequest {

    public String sessionId;
    public String searchTerm;
    public String userId;
    public String memberId;
    public Pagination pagination;

    public GetGroupsRequest() {
    }

    @Override
    public final String toString() {
        return "GetGroupsRequest{sessionId=" + sessionId +
                ", searchTerm=" + searchTerm +
                ", userId=" + userId +
                ", memberId=" + memberId +
                ", pagination=" + pagination +
                '}';
    }
}
