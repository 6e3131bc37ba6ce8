/*
 * Gives each failure a code: PROTOCOL_ERROR for data that breaks the format, IO_ERROR for a stream
 * that failed.
 */
package im.getsocial.sdk.internal.common.thrift.protocol;

/**
 * Thrown when the wire data cannot be read or written.
 */
public class ProtocolException extends RuntimeException {

    public enum ErrorCode {
        PROTOCOL_ERROR,
        IO_ERROR
    }

    public final ErrorCode errorCode;

    public ProtocolException(final ErrorCode errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * ProtocolReader wraps each IOException with this constructor, so all of those become
     * IO_ERROR.
     */
    public ProtocolException(final String message, final Throwable cause) {
        super(message, cause);
        this.errorCode = ErrorCode.IO_ERROR;
    }
}
