/*
 * Reply of HadesClient.getChat, wrapping a single Chat.
 */
package im.getsocial.sdk.internal.model;

public final class GetChatResponse {

    public Chat chat;

    public GetChatResponse() {
    }

    @Override
    public final String toString() {
        return "GetChatResponse{" +
                "chat=" + chat +
                '}';
    }
}
