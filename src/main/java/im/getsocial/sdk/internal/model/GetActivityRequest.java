/*
 * Request for HadesClient.getActivityByID, naming the session and the id of the single activity to
 * fetch.
 */
package im.getsocial.sdk.internal.model;

public final class GetActivityRequest {

    public String sessionId;
    public String activityId;

    public GetActivityRequest() {
    }

    @Override
    public final String toString() {
        return "GetActivityRequest{" +
                "sessionId=" + sessionId +
                ", activityId=" + activityId +
                '}';
    }
}
