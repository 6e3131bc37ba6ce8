/*
 * Carries a single long event uid, set at construction and read through getEventUid.
 */
package com.evlemex.festyvent.tools.bus;

public class DeepLinkEvent {

    long eventUid;
    public DeepLinkEvent(long eventUid) {
        this.eventUid = eventUid;
    }

    public long getEventUid() {
        return eventUid;
    }
}
