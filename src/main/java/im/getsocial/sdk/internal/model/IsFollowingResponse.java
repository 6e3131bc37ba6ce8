/*
 * Reply of HadesClient.isFollowing, holding a map from String key to Boolean flag.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class IsFollowingResponse {

    public Map<String, Boolean> flags;

    public IsFollowingResponse() {
    }

    @Override
    public final String toString() {
        return "IsFollowingResponse{flags=" + flags +
                '}';
    }
}
