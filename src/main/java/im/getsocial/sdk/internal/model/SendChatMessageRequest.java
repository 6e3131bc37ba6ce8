/*
 * Request to send one chat message, carrying the session, a chat id and a user id, the message
 * content and a map of string properties. toString lists every field.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class SendChatMessageRequest {

    public String sessionId;
    public String chatId;
    public String userId;
    public ChatMessageContent body;
    public Map<String, String> properties;

    public SendChatMessageRequest() {
    }

    @Override
    public final String toString() {
        return "SendChatMessageRequest{" +
                "sessionId=" + sessionId +
                ", chatId=" + chatId +
                ", userId=" + userId +
                ", body=" + body +
                ", properties=" + properties +
                '}';
    }
}
