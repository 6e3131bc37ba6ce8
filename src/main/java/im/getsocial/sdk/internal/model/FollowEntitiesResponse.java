/*
 * Reply of HadesClient.followEntities, holding one boxed Integer count that may be null.
 */
package im.getsocial.sdk.internal.model;

public final class FollowEntitiesResponse {

    public Integer count;

    public FollowEntitiesResponse() {
    }

    @Override
    public final String toString() {
        return "FollowEntitiesResponse{count=" + count +
                '}';
    }
}
