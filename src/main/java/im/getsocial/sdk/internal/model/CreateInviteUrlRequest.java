/*
 * Request for HadesClient.createInviteUrl; it has no session field because that call takes the
 * session id as its own argument.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class CreateInviteUrlRequest {

    public String channelId;
    public Map<String, String> linkParams;

    public CreateInviteUrlRequest() {
    }

    @Override
    public String toString() {
        return "CreateInviteUrlRequest{" +
                "channelId=" + channelId +
                ", linkParams=" + linkParams +
                "}";
    }
}
