package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * Members of one group, optionally only those with a given role or status.
 */
public final class MembersQuery {

    @Key("groupId")
    private String groupId;

    @Key("status")
    private MemberStatus status;

    @Key("role")
    private Role role;

    public String getGroupId() {
        return groupId;
    }

    public MemberStatus getStatus() {
        return status;
    }

    public Role getRole() {
        return role;
    }
}
