package im.getsocial.sdk.core.internal.users;

import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.internal.model.User2;

/**
 * Converts the user data of a response into the public User.
 */
public final class UserMapper {

    private UserMapper() {
    }

    public static User toUser(final User2 user) {
        return new User(user.id, user.displayName, user.avatarUrl);
    }
}
