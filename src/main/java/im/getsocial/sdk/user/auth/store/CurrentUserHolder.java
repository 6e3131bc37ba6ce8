package im.getsocial.sdk.user.auth.store;

import im.getsocial.sdk.communities.PrivateUser;

/**
 * Keeps the user the SDK is authenticated as.
 */
public final class CurrentUserHolder {

    private volatile PrivateUser user;

    public void setUser(final PrivateUser user) {
        this.user = user;
    }

    public PrivateUser getUser() {
        return user;
    }
}
