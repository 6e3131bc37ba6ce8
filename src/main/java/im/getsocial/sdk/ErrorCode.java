package im.getsocial.sdk;

/**
 * Codes of the errors the SDK reports in GetSocialError.
 */
public final class ErrorCode {

    public static final int UNKNOWN = -1;
    public static final int SDK_NOT_INITIALIZED = 207;
    public static final int INVALID_PASSWORD = 208;
    /**
     * The identity being added belongs to another user; the error's message is that user's display
     * name.
     */
    public static final int IDENTITY_CONFLICT = 209;
    public static final int CONNECTION_TIMEOUT = 701;

    private ErrorCode() {
    }
}
