/*
 * Holds a session id and a set of user ids; its toString gives sessionId=value, the form
 * LogSanitizer masks.
 */
package im.getsocial.sdk.internal.model;

import java.util.Set;

public final class AddFriendsRequest {

    public String sessionId;
    public Set<String> userIds;

    public AddFriendsRequest() {
    }

    @Override
    public String toString() {
        return "AddFriendsRequest{" +
                "sessionId=" + sessionId +
                ", userIds=" + userIds +
                "}";
    }
}
