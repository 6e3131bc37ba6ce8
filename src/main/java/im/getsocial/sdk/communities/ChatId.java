package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * Identifies a chat either by its own id or by the other user of a one-to-one chat.
 */
public final class ChatId {

    @Key("id")
    private String id;

    @Key("userId")
    private UserId userId;

    public String getId() {
        return id;
    }

    public UserId getUserId() {
        return userId;
    }
}
