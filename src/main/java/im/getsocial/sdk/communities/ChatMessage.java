/*
 * Holds one message of a chat: its id, text, author, media attachments, string properties and the
 * time it was sent. Every field is final and set once by the constructor, which stores the given
 * list and map references directly, so later changes to them by the caller show through this
 * object.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;
import java.util.Map;

public final class ChatMessage {

    @Key("id")
    private final String id;

    @Key("text")
    private final String text;

    @Key("author")
    private final User author;

    @Key("attachments")
    private final List<MediaAttachment> attachments;

    @Key("properties")
    private final Map<String, String> properties;

    @Key("sentAt")
    private final long sentAt;

    public ChatMessage(final String id, final String text, final User author, final List<MediaAttachment> attachments,
                       final Map<String, String> properties, final long sentAt) {
        this.id = id;
        this.text = text;
        this.author = author;
        this.attachments = attachments;
        this.properties = properties;
        this.sentAt = sentAt;
    }
}
