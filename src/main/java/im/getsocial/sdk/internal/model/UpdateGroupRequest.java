/*
 * Request to change the group found by groupId: title and description maps, the avatar url, the
 * discoverable and private flags, string properties and an integer-to-integer permissions map.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class UpdateGroupRequest {

    public String sessionId;
    public String groupId;
    public Map<String, String> titles;
    public Map<String, String> descriptions;
    public String avatarUrl;
    /**
     * Boxed Boolean, as is isPrivate, so either flag can be left null instead of being forced to
     * false.
     */
    public Boolean discoverable;
    public Boolean isPrivate;
    public Map<String, String> properties;
    public Map<Integer, Integer> permissions;

    public UpdateGroupRequest() {
    }

    @Override
    public final String toString() {
        return "UpdateGroupRequest{sessionId=" + sessionId +
                ", groupId=" + groupId +
                ", titles=" + titles +
                ", descriptions=" + descriptions +
                ", avatarUrl=" + avatarUrl +
                ", discoverable=" + discoverable +
                ", isPrivate=" + isPrivate +
                ", properties=" + properties +
                ", permissions=" + permissions +
                '}';
    }
}
