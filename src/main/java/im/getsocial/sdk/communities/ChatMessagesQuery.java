/*
 * Names the chat whose messages are requested, by its ChatId.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class ChatMessagesQuery {

    @Key("chatId")
    private ChatId chatId;

    public ChatId getChatId() {
        return chatId;
    }
}
