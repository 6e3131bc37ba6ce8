/*
 * Request for HadesClient.getAnnouncements, giving the session and the ReactionTarget whose
 * announcements are fetched.
 */
package im.getsocial.sdk.internal.model;

public final class GetAnnouncementsRequest {

    public String sessionId;
    public ReactionTarget target;

    public GetAnnouncementsRequest() {
    }

    @Override
    public final String toString() {
        return "GetAnnouncementsRequest{" +
                "sessionId=" + sessionId +
                ", target=" + target +
                '}';
    }
}
