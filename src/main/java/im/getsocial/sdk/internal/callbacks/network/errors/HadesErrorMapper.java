package im.getsocial.sdk.internal.callbacks.network.errors;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.model.ErrorInfo;
import im.getsocial.sdk.internal.model.Errors;

/**
 * Turns the errors the server answered with into one GetSocialError.
 */
public final class HadesErrorMapper {

    private HadesErrorMapper() {
    }

    /**
     * The first reported error gives the code and message; an answer without errors gives UNKNOWN.
     */
    public static GetSocialError toGetSocialError(final Errors errors) {
        if (errors.errors == null || errors.errors.isEmpty()) {
            return new GetSocialError(ErrorCode.UNKNOWN, "Server reported an error without details");
        }
        final ErrorInfo first = errors.errors.get(0);
        final int code = first.errorCode == null ? ErrorCode.UNKNOWN : first.errorCode;
        return new GetSocialError(code, first.errorMsg);
    }
}
