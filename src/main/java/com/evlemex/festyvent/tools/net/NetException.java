/*
 * Checked network failure whose resultCode holds the HTTP status, or 0 when none applies.
 */
package com.evlemex.festyvent.tools.net;

public class NetException extends Exception {
    public int resultCode=0;

    public NetException(String message){
        super(message);
    }

    public NetException(String message, int code){
        super(message);
        resultCode = code;
    }

}
