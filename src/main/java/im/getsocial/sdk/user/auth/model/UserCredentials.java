package im.getsocial.sdk.user.auth.model;

/**
 * The ID and password of a user, as saved after a successful authentication.
 */
public final class UserCredentials {

    private final String userId;
    private final String password;

    public UserCredentials(final String userId, final String password) {
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
