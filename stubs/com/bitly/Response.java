/*
 * Stand-in for the Bitly Android SDK (com.bitly), which no registry serves:
 * the answer of a successful shortening.
 */
package com.bitly;

public class Response {

    private final String bitlink;

    Response(String bitlink) {
        this.bitlink = bitlink;
    }

    public String getBitlink() {
        return bitlink;
    }
}
