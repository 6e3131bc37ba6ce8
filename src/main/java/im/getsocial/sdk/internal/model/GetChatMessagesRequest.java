/*
 * Request for HadesClient.getChatMessages, which carries both a chatId and a userId field for
 * naming the chat, with a MessagesCursor that selects the page of messages.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.rpc.model.MessagesCursor;

public final class GetChatMessagesRequest {

    public String sessionId;
    public String chatId;
    public String userId;
    public MessagesCursor cursor;

    public GetChatMessagesRequest() {
    }

    @Override
    public final String toString() {
        return "GetChatMessagesRequest{" +
                "sessionId=" + sessionId +
                ", chatId=" + chatId +
                ", userId=" + userId +
                ", cursor=" + cursor +
                '}';
    }
}
