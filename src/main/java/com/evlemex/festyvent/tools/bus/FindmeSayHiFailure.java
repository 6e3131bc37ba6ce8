/*
 * Carries a failure message. The no-argument constructor keeps the built-in default text, and the
 * one-argument constructor replaces it.
 */
package com.evlemex.festyvent.tools.bus;

public class FindmeSayHiFailure {
    private String message =  "Failed to share your location.";

    public FindmeSayHiFailure() {
    }

    public FindmeSayHiFailure(String message) {
        this.message  = message;
    }

    public String getMessage() {
        return this.message;
    }
}
