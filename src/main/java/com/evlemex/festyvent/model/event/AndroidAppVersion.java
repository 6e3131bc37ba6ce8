/*
 * Holds two version strings, the latest and the last supported, with getters only.
 */
package com.evlemex.festyvent.model.event;

public class AndroidAppVersion {
    private String latestVersion;
    private String lastSupportedVersion;

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getLastSupportedVersion() {
        return lastSupportedVersion;
    }
}
