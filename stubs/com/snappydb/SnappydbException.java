/* Stand-in for SnappyDB (com.snappydb), whose native store does not load on a JVM:
   the checked exception its database calls throw (missing key, closed database, read/write failure). */
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
