package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * A user together with their membership in one group.
 */
public class GroupMember extends User {

    @Key("membership")
    private final Membership membership;

    public GroupMember(final String id, final String displayName, final String avatarUrl, final Membership membership) {
        super(id, displayName, avatarUrl);
        this.membership = membership;
    }
}
