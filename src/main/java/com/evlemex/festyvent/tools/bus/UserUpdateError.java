/*
 * Event carrying an error message in a public field set by the constructor.
 */
package com.evlemex.festyvent.tools.bus;

public class UserUpdateError {

    public String errorMessage;

    public UserUpdateError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
