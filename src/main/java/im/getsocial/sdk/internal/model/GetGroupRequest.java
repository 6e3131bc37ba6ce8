/*
 * Request for HadesClient.getGroup, naming the session and the id of the group to fetch.
 */
package im.getsocial.sdk.internal.model;

public final class GetGroupRequest {

    public String sessionId;
    public String groupId;

    public GetGroupRequest() {
    }

    @Override
    public final String toString() {
        return "GetGroupRequest{sessionId=" + sessionId +
                ", groupId=" + groupId +
                '}';
    }
}
