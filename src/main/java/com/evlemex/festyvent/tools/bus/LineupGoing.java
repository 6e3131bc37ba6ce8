/*
 * Pairs an attendable lineup object with a TypedEvent in public fields, both set by the
 * constructor.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.TypedEvent;

public class LineupGoing {
    public AttendableObject lineup;
    public TypedEvent event;

    public LineupGoing(AttendableObject lineup, TypedEvent attendable) {
        this.lineup = lineup;
        this.event = attendable;
    }
}
