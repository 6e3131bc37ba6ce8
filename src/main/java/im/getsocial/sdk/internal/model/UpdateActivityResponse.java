/*
 * Carries back the changed activity as an ActivityInfo, the same type that describes activities in
 * the rpc models.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.rpc.model.ActivityInfo;

public final class UpdateActivityResponse {

    public ActivityInfo activity;

    public UpdateActivityResponse() {
    }

    @Override
    public final String toString() {
        return "UpdateActivityResponse{" +
                "activity=" + activity +
                '}';
    }
}
