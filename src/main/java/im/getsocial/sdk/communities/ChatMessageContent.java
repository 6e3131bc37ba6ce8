/*
 * Describes the content of a message to send: text, attachments and properties. The list and the
 * map start empty rather than null and their getters return the live collections, so callers fill
 * them in place, while text starts as null.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatMessageContent {

    @Key("text")
    private String text;

    @Key("attachments")
    private List<MediaAttachment> attachments = new ArrayList<>();

    @Key("properties")
    private Map<String, String> properties = new HashMap<>();

    public String getText() {
        return text;
    }

    public List<MediaAttachment> getAttachments() {
        return attachments;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
