/*
 * Request event carrying one uid in a public, mutable field.
 */
package com.evlemex.festyvent.tools.bus;

public class ProgrammeRequest {

    public String uid;

    public ProgrammeRequest(String uid) {
        this.uid = uid;
    }
}
