package im.getsocial.sdk.internal;

import im.getsocial.sdk.GetSocialError;

/**
 * The outcome of a validation: no error when valid, otherwise the error that says why not.
 */
public final class ValidationResult {

    private final GetSocialError error;

    private ValidationResult(final GetSocialError error) {
        this.error = error;
    }

    public static ValidationResult of() {
        return new ValidationResult(null);
    }

    public static ValidationResult of(final GetSocialError error) {
        return new ValidationResult(error);
    }
}
