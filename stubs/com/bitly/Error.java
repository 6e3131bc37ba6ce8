/*
 * Stand-in for the Bitly Android SDK (com.bitly), which no registry serves:
 * why a shortening failed.
 */
package com.bitly;

public class Error {

    private final String errorMessage;

    Error(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
