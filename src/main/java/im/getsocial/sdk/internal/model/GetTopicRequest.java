/*
 * Request for HadesClient.getTopic, naming the session and the id of the topic to fetch.
 */
package im.getsocial.sdk.internal.model;

public final class GetTopicRequest {

    public String sessionId;
    public String topicId;

    public GetTopicRequest() {
    }

    @Override
    public final String toString() {
        return "GetTopicRequest{sessionId=" + sessionId +
                ", topicId=" + topicId +
                '}';
    }
}
