/*
 * Holds two strings, one portrait and one landscape, with getters only.
 */
package com.evlemex.festyvent.model.event;

public class Frames {
    private String portrait;
    private String landscape;

    public String getPortrait() {
        return portrait;
    }

    public String getLandscape() {
        return landscape;
    }
}
