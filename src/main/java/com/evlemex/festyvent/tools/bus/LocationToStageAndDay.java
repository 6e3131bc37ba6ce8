/*
 * Carries one long area id in a public field, set by the constructor.
 */
package com.evlemex.festyvent.tools.bus;

public class LocationToStageAndDay {

    public  long areaid;
    public LocationToStageAndDay(long areaid) {
        this.areaid = areaid;
    }
}
