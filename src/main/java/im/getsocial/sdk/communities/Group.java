/*
 * Holds one group as read-only data: id, title, description, avatar URL, creation and update
 * times, follower and member counts, whether the current user follows it, that user's membership
 * and the group's CommunitiesSettings. Every field is final and set once by the eleven-argument
 * constructor, whose order needs care: four Strings come first, then two longs, then two ints with
 * a boolean between them, so swapping neighbouring arguments still compiles but stores wrong
 * values.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class Group {

    @Key("id")
    private final String id;

    @Key("title")
    private final String title;

    @Key("description")
    private final String description;

    @Key("avatarUrl")
    private final String avatarUrl;

    @Key("createdAt")
    private final long createdAt;

    @Key("updatedAt")
    private final long updatedAt;

    @Key("followersCount")
    private final int followersCount;

    @Key("isFollowedByMe")
    private final boolean isFollowedByMe;

    @Key("membersCount")
    private final int membersCount;

    /**
     * The current user's membership; null when the user is not a member.
     */
    @Key("membership")
    private final Membership membership;

    @Key("settings")
    private final CommunitiesSettings settings;

    public Group(final String id, final String title, final String description, final String avatarUrl,
                 final long createdAt, final long updatedAt, final int followersCount,
                 final boolean isFollowedByMe, final int membersCount, final Membership membership,
                 final CommunitiesSettings settings) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.avatarUrl = avatarUrl;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.followersCount = followersCount;
        this.isFollowedByMe = isFollowedByMe;
        this.membersCount = membersCount;
        this.membership = membership;
        this.settings = settings;
    }
}
