/*
 * Request for HadesClient.getChat, which names the session and carries both a chatId and a userId
 * field for picking the chat.
 */
package im.getsocial.sdk.internal.model;

public final class GetChatRequest {

    public String sessionId;
    public String chatId;
    public String userId;

    public GetChatRequest() {
    }

    @Override
    public final String toString() {
        return "GetChatRequest{" +
                "sessionId=" + sessionId +
                ", chatId=" + chatId +
                ", userId=" + userId +
                '}';
    }
}
