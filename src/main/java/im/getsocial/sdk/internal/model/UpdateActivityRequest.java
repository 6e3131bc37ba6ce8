/*
 * Asks to change an existing activity, found by activityId under the caller's session. It carries
 * the new per-language content and the activity's string properties, and toString prints every
 * field.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.rpc.model.ActivityContentData;

import java.util.Map;

public final class UpdateActivityRequest {

    public String sessionId;
    public String activityId;
    /**
     * The content by language.
     */
    public Map<String, ActivityContentData> texts;
    public Map<String, String> properties;

    public UpdateActivityRequest() {
    }

    @Override
    public final String toString() {
        return "UpdateActivityRequest{" +
                "sessionId=" + sessionId +
                ", activityId=" + activityId +
                ", texts=" + texts +
                ", properties=" + properties +
                '}';
    }
}
