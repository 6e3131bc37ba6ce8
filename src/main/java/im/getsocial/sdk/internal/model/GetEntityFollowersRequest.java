/*
 * Request for HadesClient.getEntityFollowers, giving the session, the ReactionTarget whose
 * followers are listed, and the Pagination for the page.
 */
package im.getsocial.sdk.internal.model;

public final class GetEntityFollowersRequest {

    public String sessionId;
    public ReactionTarget target;
    public Pagination pagination;

    public GetEntityFollowersRequest() {
    }

    @Override
    public final String toString() {
        return "GetEntityFollowersRequest{sessionId=" + sessionId +
                ", target=" + target +
                ", pagination=" + pagination +
                '}';
    }
}
