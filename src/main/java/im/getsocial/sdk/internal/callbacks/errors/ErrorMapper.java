package im.getsocial.sdk.internal.callbacks.errors;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

/**
 * Turns an exception from connecting to or calling the server into a GetSocialError.
 */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    /**
     * A timeout anywhere in the cause chain gives CONNECTION_TIMEOUT; any other exception gives
     * UNKNOWN with the exception's message.
     */
    public static GetSocialError fromException(final Exception exception) {
        for (Throwable cause = exception; cause != null; cause = cause.getCause()) {
            if (cause instanceof SocketTimeoutException || cause instanceof TimeoutException) {
                return new GetSocialError(ErrorCode.CONNECTION_TIMEOUT, "Connection timed out: " + cause.getMessage());
            }
        }
        return new GetSocialError(ErrorCode.UNKNOWN, String.valueOf(exception.getMessage()));
    }
}
