/*
 * Request for HadesClient.followEntities: the session, an entity kind given as an Integer code,
 * and the ids to follow, held in a Set so duplicates collapse.
 */
package im.getsocial.sdk.internal.model;

import java.util.Set;

public final class FollowEntitiesRequest {

    public String sessionId;
    public Integer entityType;
    public Set<String> entityIds;

    public FollowEntitiesRequest() {
    }

    @Override
    public final String toString() {
        return "FollowEntitiesRequest{sessionId=" + sessionId +
                ", entityType=" + entityType +
                ", entityIds=" + entityIds +
                '}';
    }
}
