/*
 * Chat-message counterpart of ActivityAttachment, with the same image and video string fields and
 * the same toString layout.
 */
package im.getsocial.sdk.internal.rpc.model;

public final class ChatAttachment {

    public String image;
    public String video;

    public ChatAttachment() {
    }

    @Override
    public final String toString() {
        return "ChatAttachment{" +
                "image=" + image +
                ", video=" + video +
                '}';
    }
}
