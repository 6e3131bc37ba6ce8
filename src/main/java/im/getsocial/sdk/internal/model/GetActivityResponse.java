/*
 * Reply of HadesClient.getActivityByID, holding the fetched activity as an ActivityInfo, which may
 * be null.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.rpc.model.ActivityInfo;

public final class GetActivityResponse {

    public ActivityInfo activity;

    public GetActivityResponse() {
    }

    @Override
    public final String toString() {
        return "GetActivityResponse{" +
                "activity=" + activity +
                '}';
    }
}
