package im.getsocial.sdk.internal;

import im.getsocial.sdk.GetSocialError;

/**
 * The outcome of a call that returns no value: success, or failure with its error.
 */
public final class CompletionResult {

    private final GetSocialError error;

    private CompletionResult(final GetSocialError error) {
        this.error = error;
    }

    public static CompletionResult success() {
        return new CompletionResult(null);
    }

    public static CompletionResult failure(final GetSocialError error) {
        return new CompletionResult(error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    /**
     * Null on success.
     */
    public GetSocialError getError() {
        return error;
    }
}
