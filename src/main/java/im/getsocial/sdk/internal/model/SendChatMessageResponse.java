/*
 * Holds the single ChatMessage2 that a send-message call returns.
 */
package im.getsocial.sdk.internal.model;

public final class SendChatMessageResponse {

    public ChatMessage2 message;

    public SendChatMessageResponse() {
    }

    @Override
    public final String toString() {
        return "SendChatMessageResponse{" +
                "message=" + message +
                '}';
    }
}
