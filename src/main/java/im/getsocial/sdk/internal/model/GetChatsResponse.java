/*
 * Reply of HadesClient.getChats: one page of Chat entries, plus a String cursor that comes back
 * with that page.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class GetChatsResponse {

    public List<Chat> chats;
    public String nextCursor;

    public GetChatsResponse() {
    }

    @Override
    public final String toString() {
        return "GetChatsResponse{" +
                "chats=" + chats +
                ", nextCursor=" + nextCursor +
                '}';
    }
}
