/*
 * Pairs a long area identifier with an int day number, both set by the constructor and read
 * through getters.
 */
package com.evlemex.festyvent.tools.bus;

public class EventLocationsFragmentStatic {

    long currentArea;
    int currentDay;
    public EventLocationsFragmentStatic(long areaIdentifier, int day) {
        this.currentArea = areaIdentifier;
        this.currentDay = day;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public  long getCurrentArea() {
        return currentArea;
    }
}
