/*
 * Bundles an attendable object, a related TypedEvent and an attending flag. The constructor sets
 * all three together, and each can be replaced later through its own setter. The fields are
 * package-private, so classes in the same package can also read or write them without the
 * accessors.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.TypedEvent;

public class AttendableEvent {

    AttendableObject attendableObject;
    TypedEvent attendableEventIfExists;
    boolean isAttending;

    public AttendableEvent(AttendableObject obj, TypedEvent attendableEvent, boolean isAttending) {
        this.attendableObject = obj;

        this.attendableEventIfExists= attendableEvent;

        this.isAttending = isAttending;
    }

    public AttendableObject getAttendableObject() {
        return attendableObject;
    }

    public void setAttendableObject(AttendableObject attendableObject) {
        this.attendableObject = attendableObject;
    }

    public TypedEvent getAttendableEventIfExists() {
        return attendableEventIfExists;
    }

    public void setAttendableEventIfExists(TypedEvent attendableEventIfExists) {
        this.attendableEventIfExists = attendableEventIfExists;
    }

    public boolean isAttending() {
        return isAttending;
    }

    public void setAttending(boolean attending) {
        isAttending = attending;
    }
}
