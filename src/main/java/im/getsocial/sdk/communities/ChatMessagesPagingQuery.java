package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * A page of a chat's messages: at most one of the two cursors is followed, an empty or null one
 * means none.
 */
public final class ChatMessagesPagingQuery {

    @Key("query")
    private ChatMessagesQuery query;

    @Key("nextMessagesCursor")
    private String nextMessagesCursor;

    @Key("previousMessagesCursor")
    private String previousMessagesCursor;

    public ChatMessagesQuery getQuery() {
        return query;
    }

    public String getNextMessagesCursor() {
        return nextMessagesCursor;
    }

    public String getPreviousMessagesCursor() {
        return previousMessagesCursor;
    }
}
