/*
 * A single, process-wide holder for the display density and the display size in pixels; every
 * value reads 0 until it is set.
 */
package com.evlemex.festyvent.tools;

public class DeviceSpecificProperties {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DeviceSpecificProperties instance = new DeviceSpecificProperties();

    // Density Dpi
    private float densityDpi;

    // Display Width and Height
    private int displayWidthPx;
    private int displayHeightPx;

    private DeviceSpecificProperties() {
    }

    public static DeviceSpecificProperties getInstance() {
        return instance;
    }

    public float getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(float densityDpi) {
        this.densityDpi = densityDpi;
    }

    public int getDisplayWidthPx() {
        return displayWidthPx;
    }

    public void setDisplayWidthPx(int displayWidthPx) {
        this.displayWidthPx = displayWidthPx;
    }

    public int getDisplayHeightPx() {
        return displayHeightPx;
    }

    public void setDisplayHeightPx(int displayHeightPx) {
        this.displayHeightPx = displayHeightPx;
    }
}
