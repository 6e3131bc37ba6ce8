/*
 * Reply of HadesClient.createActivity, holding the created activity as an ActivityInfo, which may
 * be null.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.rpc.model.ActivityInfo;

public final class CreateActivityResponse {

    public ActivityInfo activity;

    public CreateActivityResponse() {
    }

    @Override
    public final String toString() {
        return "CreateActivityResponse{" +
                "activity=" + activity +
                '}';
    }
}
