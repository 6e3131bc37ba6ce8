/*
 * Reply of HadesClient.getFriendsV2: one page of User2 entries, a boxed totalCount that may be
 * null, and the cursor returned with the page.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class GetFriendsResponse {

    public List<User2> users;
    public Integer totalCount;
    public String nextCursor;

    public GetFriendsResponse() {
    }

    @Override
    public String toString() {
        return "GetFriendsResponse{" +
                "users=" + users +
                ", totalCount=" + totalCount +
                ", nextCursor=" + nextCursor +
                "}";
    }
}
