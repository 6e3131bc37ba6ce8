/*
 * Event holding an error message string; the field is package-visible, so classes in this package
 * can still change it.
 */
package com.evlemex.festyvent.tools.bus;

public class PhoneNumberUpdateError {

    String errorMessage;

    public PhoneNumberUpdateError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
