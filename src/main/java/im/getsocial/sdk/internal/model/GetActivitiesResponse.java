/*
 * Reply of HadesClient.getActivitiesV2, which returns one page of activities along with lookup
 * data. Each activity's author can be found in users by its user id, and references lists the
 * entities involved. nextCursor comes back with the page.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.rpc.model.ActivityInfo;
import im.getsocial.sdk.internal.rpc.model.EntityReference;

import java.util.List;
import java.util.Map;

public final class GetActivitiesResponse {

    public List<ActivityInfo> activities;
    /**
     * The authors of the activities by user id.
     */
    public Map<String, User2> users;
    /**
     * The entities the activities were posted in.
     */
    public List<EntityReference> references;
    /**
     * String cursor returned with this page, separate from the activities; it is null when the
     * server sends none.
     */
    public String nextCursor;

    public GetActivitiesResponse() {
    }

    @Override
    public final String toString() {
        return "GetActivitiesResponse{" +
                "activities=" + activities +
                ", users=" + users +
                ", references=" + references +
                ", nextCursor=" + nextCursor +
                '}';
    }
}
