/*
 * Immutable bundle of what one authentication returns: session token, user, application info,
 * upload settings, app config, push settings and device ID. UserModelConverter.toAuthResult builds
 * it, so appConfig and user are then non-null, while application info, push settings and device ID
 * may be null. The constructor stores each part as given, with no checks.
 */
package im.getsocial.sdk.users.model;

import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.internal.model.AppPlatformProperties;
import im.getsocial.sdk.internal.model.ApplicationInfo;

/**
 * An authenticated session: its token, the user, and the settings the server sent with it.
 */
public final class AuthResult {

    /**
     * Taken from the response's sessionId.
     */
    private final String sessionToken;
    private final PrivateUser user;
    private final ApplicationInfo applicationInfo;
    /**
     * Upload endpoint, chunk size and file size limit, grouped into one object by toAuthResult.
     */
    private final UserSettings userSettings;
    private final AppConfig appConfig;
    private final AppPlatformProperties pushSettings;
    private final String deviceId;

    public AuthResult(final String sessionToken,
                      final PrivateUser user,
                      final ApplicationInfo applicationInfo,
                      final UserSettings userSettings,
                      final AppConfig appConfig,
                      final AppPlatformProperties pushSettings,
                      final String deviceId) {
        this.sessionToken = sessionToken;
        this.user = user;
        this.applicationInfo = applicationInfo;
        this.userSettings = userSettings;
        this.appConfig = appConfig;
        this.pushSettings = pushSettings;
        this.deviceId = deviceId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public PrivateUser getUser() {
        return user;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /**
     * The app's platform properties, which carry its push notification settings.
     */
    public AppPlatformProperties getPushSettings() {
        return pushSettings;
    }

    /**
     * Null when the server assigned no device ID.
     */
    public String getDeviceId() {
        return deviceId;
    }
}
