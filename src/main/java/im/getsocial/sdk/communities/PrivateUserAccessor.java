package im.getsocial.sdk.communities;

/**
 * Gives SDK code outside this package the password a PrivateUser keeps hidden from the app.
 */
public final class PrivateUserAccessor {

    private PrivateUserAccessor() {
    }

    public static String getPassword(final PrivateUser user) {
        return user.password;
    }
}
