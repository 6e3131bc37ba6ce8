package com.evlemex.festyvent.tools.bus;

/**
 * Event to request event list where user had platinium
 */
public class PlatinumRequest {

    public String uid;
    public PlatinumRequest(String uid) {
        this.uid = uid;
    }
}
