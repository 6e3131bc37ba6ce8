/*
 * Event naming which of two pager fragments, timeline or calendar, is meant; the constructor sets
 * the type, and the setter can change it later.
 */
package com.evlemex.festyvent.tools.bus;

public class RootPagerAdapterChangeEvent {

    public enum FragmentIdentifiers {
        TIMELINE, CALENDAR
    }

    private FragmentIdentifiers type;

    public RootPagerAdapterChangeEvent(FragmentIdentifiers type) {
        this.type = type;
    }

    public FragmentIdentifiers getType() {
        return type;
    }

    public void setType(FragmentIdentifiers type) {
        this.type = type;
    }
}
