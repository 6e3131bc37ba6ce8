/* Stand-in for the SDK's session storage: holds the id of the current session, null while there is none. */
package im.getsocial.sdk.internal.callbacks.session;

import im.getsocial.sdk.internal.model.ApplicationInfo;
import im.getsocial.sdk.users.model.AppConfig;
import im.getsocial.sdk.users.model.UserSettings;

public class SessionStorage {
    private volatile String sessionId;
    /** The app the SDK runs for, and what the server handed the session with its id. */
    private volatile String appId;
    private volatile ApplicationInfo applicationInfo;
    private volatile UserSettings userSettings;
    private volatile AppConfig appConfig;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }
}
