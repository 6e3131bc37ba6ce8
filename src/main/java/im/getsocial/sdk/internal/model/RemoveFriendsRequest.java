/*
 * Request body for removing friends: the caller's session id and a set of user ids, so an id given
 * twice is sent once.
 */
package im.getsocial.sdk.internal.model;

import java.util.Set;

public final class RemoveFriendsRequest {

    public String sessionId;
    public Set<String> userIds;

    public RemoveFriendsRequest() {
    }

    @Override
    public String toString() {
        return "RemoveFriendsRequest{" +
                "sessionId=" + sessionId +
                ", userIds=" + userIds +
                "}";
    }
}
