/*
 * Carries one message string, set at construction and read through getMessage.
 */
package com.evlemex.festyvent.tools.bus;

public class BeaconNotification {
    private String message;

    public BeaconNotification(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
