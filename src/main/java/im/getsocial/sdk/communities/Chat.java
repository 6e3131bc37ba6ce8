/*
 * Holds one chat as read-only data: its id and title, its creation and update times, its latest
 * message and, for a one-to-one chat, the other member. Every field is final and set only by the
 * constructor, and each carries the @Key name the JSON serializer uses for it.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class Chat {

    @Key("id")
    private final String id;

    @Key("title")
    private final String title;

    @Key("createdAt")
    private final long createdAt;

    @Key("updatedAt")
    private final long updatedAt;

    /**
     * Null for a chat without messages.
     */
    @Key("lastMessage")
    private final ChatMessage lastMessage;

    /**
     * The other user of a one-to-one chat.
     */
    @Key("otherMember")
    private final User otherMember;

    public Chat(final String id, final String title, final long createdAt, final long updatedAt,
                final ChatMessage lastMessage, final User otherMember) {
        this.id = id;
        this.title = title;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.lastMessage = lastMessage;
        this.otherMember = otherMember;
    }
}
