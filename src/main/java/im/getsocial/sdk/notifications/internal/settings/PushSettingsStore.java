package im.getsocial.sdk.notifications.internal.settings;

import im.getsocial.sdk.internal.model.AppPlatformProperties;

/**
 * Keeps the app's push notification settings from the last authentication.
 */
public final class PushSettingsStore {

    private volatile AppPlatformProperties pushSettings;

    public void setPushSettings(final AppPlatformProperties pushSettings) {
        this.pushSettings = pushSettings;
    }
}
