package im.getsocial.sdk.internal.callbacks.exceptions;

/**
 * Thrown when a URL cannot be opened on the device.
 */
public class OpenUrlException extends Exception {

    public OpenUrlException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
