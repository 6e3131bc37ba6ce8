/*
 * Pairs a Lineup with a SingleEvent in public fields, both assigned by the constructor.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;

public class LineupNotGoing {

    public  Lineup lineup;
    public SingleEvent event;

    public LineupNotGoing(Lineup lup, SingleEvent stamped) {
        lineup = lup;
        event = stamped;
    }
}
