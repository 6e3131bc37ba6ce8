/*
 * Request for HadesClient.getUsersById that names the session and the user ids to fetch, kept as a
 * List that may repeat ids.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class GetUsersByIdRequest {

    public String sessionId;
    public List<String> userIds;

    public GetUsersByIdRequest() {
    }

    @Override
    public String toString() {
        return "GetUsersByIdRequest{" +
                "sessionId=" + sessionId +
                ", userIds=" + userIds +
                "}";
    }
}
