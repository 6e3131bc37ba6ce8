package im.getsocial.sdk.internal.auth.model;

import im.getsocial.sdk.internal.callbacks.AppOpenInfo;
import im.getsocial.sdk.internal.model.ReferrerSource;

import java.util.Map;

/**
 * What the SDK reports when the app opens: the device, whether this is a new install, the install
 * referrer data by source and further device properties.
 */
public final class AppOpenRequest {

    public AppOpenInfo appOpenInfo;
    public boolean isNewInstall;
    public Map<ReferrerSource, Map<String, String>> referrerData;
    public Map<String, String> deviceProperties;
}
