package com.evlemex.festyvent.model.event;

public class AppVersion {


    /**
     * android: The Android app version information.
     */
    private AndroidAppVersion android;

    /**
     * Returns the Android app version information.
     *
     * @return The android
     */
    public AndroidAppVersion getAndroid() {
        return android;
    }

    /**
     * Sets the android.
     *
     * @param android The android
     */
    public void setAndroid(AndroidAppVersion android) {
        this.android = android;
    }
}
