/*
 * Read-only settings: a frequency string, an optional interval, offline and sound flags, a message
 * and a deep link.
 */
package com.evlemex.festyvent.model.event;

public class Behaviour {
    private String frequency;
    /**
     * An Integer, so it is null when not given, while the boolean flags default to false.
     */
    private Integer interval;
    private boolean offlineBeacon;
    private boolean soundEnabled;
    private BeaconMessage message;
    private String deepLink;

    public String getFrequency() {
        return frequency;
    }

    public Integer getInterval() {
        return interval;
    }

    public boolean isOfflineBeacon() {
        return offlineBeacon;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public BeaconMessage getMessage() {
        return message;
    }

    public String getDeepLink() {
        return deepLink;
    }
}
