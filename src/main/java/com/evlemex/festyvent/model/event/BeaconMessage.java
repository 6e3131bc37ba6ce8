/*
 * Holds a single message string, with a getter only.
 */
package com.evlemex.festyvent.model.event;

public class BeaconMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
