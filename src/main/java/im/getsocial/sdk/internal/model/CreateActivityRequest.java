/*
 * Request for HadesClient.createActivity, carrying the session, content per language, the target
 * entity and string properties; the server answers with a CreateActivityResponse.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.rpc.model.ActivityContentData;

import java.util.Map;

public final class CreateActivityRequest {

    public String sessionId;
    /**
     * The content by language.
     */
    public Map<String, ActivityContentData> texts;
    /**
     * Where the activity is posted.
     */
    public ReactionTarget target;
    /**
     * Free-form string key/value pairs sent with the activity; toString prints the map as a whole.
     */
    public Map<String, String> properties;

    public CreateActivityRequest() {
    }

    @Override
    public final String toString() {
        return "CreateActivityRequest{" +
                "sessionId=" + sessionId +
                ", texts=" + texts +
                ", target=" + target +
                ", properties=" + properties +
                '}';
    }
}
