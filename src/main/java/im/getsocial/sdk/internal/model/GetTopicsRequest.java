/*
 * Request for HadesClient.getTopics, giving the session, an optional search term, a userId filter,
 * and the Pagination that selects the page of topics.
 */
package im.getsocial.sdk.internal.model;

public final class GetTopicsRequest {

    public String sessionId;
    public String searchTerm;
    public String userId;
    public Pagination pagination;

    public GetTopicsRequest() {
    }

    @Override
    public final String toString() {
        return "GetTopicsRequest{sessionId=" + sessionId +
                ", searchTerm=" + searchTerm +
                ", userId=" + userId +
                ", pagination=" + pagination +
                '}';
    }
}
