/*
 * Holds one page of chat messages together with the cursors that came with it: a next cursor, a
 * previous cursor and a polling cursor. Every field is final and set by the constructor, which
 * keeps the given message list as the same reference without copying it.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.List;

public final class ChatMessagesPagingResult {

    @Key("messages")
    private final List<ChatMessage> messages;

    @Key("nextMessagesCursor")
    private final String nextMessagesCursor;

    @Key("previousMessagesCursor")
    private final String previousMessagesCursor;

    @Key("pollingCursor")
    private final String pollingCursor;

    public ChatMessagesPagingResult(final List<ChatMessage> messages, final String nextMessagesCursor,
                                    final String previousMessagesCursor, final String pollingCursor) {
        this.messages = messages;
        this.nextMessagesCursor = nextMessagesCursor;
        this.previousMessagesCursor = previousMessagesCursor;
        this.pollingCursor = pollingCursor;
    }
}
