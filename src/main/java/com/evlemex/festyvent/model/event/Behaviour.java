package com.evlemex.festyvent.model.event;

public class Behaviour {
    private String frequency;
    private Integer interval;
    private boolean offlineBeacon;
    private boolean soundEnabled;
    private BeaconMessage message;
    private String deepLink;

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public boolean isOfflineBeacon() {
        return offlineBeacon;
    }

    public void setOfflineBeacon(boolean offlineBeacon) {
        this.offlineBeacon = offlineBeacon;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public BeaconMessage getMessage() {
        return message;
    }

    public void setMessage(BeaconMessage message) {
        this.message = message;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
