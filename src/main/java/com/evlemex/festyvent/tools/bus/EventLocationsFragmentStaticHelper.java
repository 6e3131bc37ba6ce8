/*
 * Carries one tab name string, set by the constructor and read through getTabName.
 */
package com.evlemex.festyvent.tools.bus;

public class EventLocationsFragmentStaticHelper {

    private String tabName;

    public String getTabName() {
        return tabName;
    }

    public EventLocationsFragmentStaticHelper(String tabName) {
        this.tabName = tabName;
    }


}
