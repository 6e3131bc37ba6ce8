/*
 * Reply of HadesClient.getMembers: one page of GroupMember2 entries, the cursor returned with that
 * page, and a boxed totalCount that may be null.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class GetMembersResponse {

    public List<GroupMember2> members;
    public String nextCursor;
    public Integer totalCount;

    public GetMembersResponse() {
    }

    @Override
    public final String toString() {
        return "GetMembersResponse{members=" + members +
                ", nextCursor=" + nextCursor +
                ", totalCount=" + totalCount +
                '}';
    }
}
