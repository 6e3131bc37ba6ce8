package im.getsocial.sdk.communities;

/**
 * A user suggested as a friend, with the number of friends the current user and they have in
 * common.
 */
public class SuggestedFriend extends User {

    private final int mutualFriendsCount;

    public SuggestedFriend(final String id, final String displayName, final String avatarUrl, final int mutualFriendsCount) {
        super(id, displayName, avatarUrl);
        this.mutualFriendsCount = mutualFriendsCount;
    }
}
