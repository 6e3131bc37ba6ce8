/*
 * Holds the group id and users to remove, read through getters; the users field is keyed
 * userIdList rather than by its own name.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * Which users to remove from one group.
 */
public final class RemoveGroupMembersQuery {

    @Key("groupId")
    private String groupId;

    @Key("userIdList")
    private UserIdList users;

    public String getGroupId() {
        return groupId;
    }

    public UserIdList getUsers() {
        return users;
    }
}
