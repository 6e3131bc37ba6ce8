/*
 * Holds one topic as a value with no setters: every field is final and set once by the
 * constructor, which takes them in declaration order. Each field's @Key value matches the field's
 * name.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public final class Topic {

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

    /**
     * The settings object is kept as the given reference, so later changes to it show through this
     * topic.
     */
    @Key("settings")
    private final CommunitiesSettings settings;

    public Topic(final String id, final String title, final String description, final String avatarUrl,
                 final long createdAt, final long updatedAt, final int followersCount,
                 final boolean isFollowedByMe, final CommunitiesSettings settings) {
        // Assignment order here has no effect, since the fields are independent.
        this.id = id;
        this.title = title;
        this.description = description;
        this.avatarUrl = avatarUrl;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.followersCount = followersCount;
        this.isFollowedByMe = isFollowedByMe;
        this.settings = settings;
    }
}
