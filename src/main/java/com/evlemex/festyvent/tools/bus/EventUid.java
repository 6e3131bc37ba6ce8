/*
 * Base class with three public Long ids, each null until assigned, inherited by subclasses such as
 * BeaconSeen.
 */
package com.evlemex.festyvent.tools.bus;

public class EventUid {

    public Long eventUid;
    public Long programmeUid;
    public Long platinumUid;
}
