package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * A user's place in one group: role, status, the invitation token it was made with and when it was
 * created.
 */
public final class Membership {

    @Key("role")
    private final Role role;

    @Key("status")
    private final MemberStatus status;

    @Key("invitationToken")
    private final String invitationToken;

    @Key("createdAt")
    private final long createdAt;

    public Membership(final Role role, final MemberStatus status, final String invitationToken, final long createdAt) {
        this.role = role;
        this.status = status;
        this.invitationToken = invitationToken;
        this.createdAt = createdAt;
    }
}
