package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.rpc.model.ChatAttachment;

import java.util.List;

/**
 * Wire model ChatMessageContent: the text and attachments of a chat message; reading skips them.
 */
public final class ChatMessageContent {

    public String text;
    public List<ChatAttachment> attachments;

    @Override
    public final String toString() {
        return "ChatMessageContent{" +
                "text=" + text +
                ", attachments=" + attachments +
                '}';
    }

    public static ChatMessageContent read(final Protocol p) {
        final ChatMessageContent result = new ChatMessageContent();

        while (true) {
            final FieldHeader header = p.readFieldHeader();

            // a type id of 0 marks the end of the struct
            if (header.type == 0) {
                break;
            }

            FieldSkipper.skip(p, header.type);
        }

        return result;
    }
}
