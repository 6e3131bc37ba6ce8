/*
 * Runs EventLocationsFragment with setVip(true) applied at construction.
 */
package com.evlemex.festyvent.view.event;

public class EventVipFragment extends EventLocationsFragment {

    public EventVipFragment() {
        setVip(true);
    }

}
