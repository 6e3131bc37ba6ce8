/*
 * Request for HadesClient.getFriendsV2: the session, the user whose friends are listed, and the
 * Pagination that selects the page.
 */
package im.getsocial.sdk.internal.model;

public final class GetFriendsRequest {

    public String sessionId;
    public String userId;
    public Pagination pagination;

    public GetFriendsRequest() {
    }

    @Override
    public String toString() {
        return "GetFriendsRequest{" +
                "sessionId=" + sessionId +
                ", userId=" + userId +
                ", pagination=" + pagination +
                "}";
    }
}
