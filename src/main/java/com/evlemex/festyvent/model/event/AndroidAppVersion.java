package com.evlemex.festyvent.model.event;

public class AndroidAppVersion {
    private String latestVersion;
    private String lastSupportedVersion;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLastSupportedVersion() {
        return lastSupportedVersion;
    }

    public void setLastSupportedVersion(String lastSupportedVersion) {
        this.lastSupportedVersion = lastSupportedVersion;
    }
}
