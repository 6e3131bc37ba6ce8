/*
 * Carries one Areas value, given at construction and read through getArea.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.Areas;

public class EventListExpanded {

    Areas area;
    public EventListExpanded(Areas areas) {
        this.area = areas;

    }

    public Areas getArea() {
        return area;
    }
}
