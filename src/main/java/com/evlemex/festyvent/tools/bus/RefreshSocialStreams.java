/*
 * Event holding one TypedEvent, fixed by the constructor and exposed only through its getter; no
 * null check is made.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.TypedEvent;

public class RefreshSocialStreams {

    private TypedEvent singleEvent;

    public RefreshSocialStreams(TypedEvent singleEvent) {
        this.singleEvent = singleEvent;
    }

    public TypedEvent getSingleEvent() {
        return singleEvent;
    }

}
