package im.getsocial.sdk.user.auth.credentials;

import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;
import im.getsocial.sdk.internal.core.inject.Inject;
import im.getsocial.sdk.internal.core.storage.LocalStorage;
import im.getsocial.sdk.user.auth.model.UserCredentials;

/**
 * Reads the user ID and password saved in LocalStorage under user_id and user_password.
 */
public final class CredentialsLoader {

    @Inject
    LocalStorage storage;

    public CredentialsLoader() {
        ViewInjector.inject(this);
    }

    /**
     * Null unless both are saved and were saved for this app ID.
     */
    public UserCredentials load(final String appId) {
        final String userId = storage.get("user_id");
        final String password = storage.get("user_password");
        if (userId == null || password == null || !appId.equals(storage.get("app_id"))) {
            return null;
        }
        return new UserCredentials(userId, password);
    }
}
