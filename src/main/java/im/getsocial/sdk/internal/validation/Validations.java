package im.getsocial.sdk.internal.validation;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.ValidationResult;

/**
 * Static helpers that test strings for null or emptiness and turn a boolean check into a
 * ValidationResult; private constructors keep this class and its nested holders from being
 * instantiated.
 */
public final class Validations {
    private Validations() {
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(String str) {
        // The null test comes first, so a null string counts as empty instead of throwing; a
        // string of spaces has length above zero and counts as not empty.
        return str == null || str.isEmpty();
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static final class Utils {
        private Utils() {
        }
    }

    public static final class ResultFactory {
        private ResultFactory() {
        }

        public static ValidationResult create(boolean validationResult, String reason) {
            // true yields ValidationResult.of() with no error; false wraps the reason in a
            // GetSocialError with code 204. For example create(isNotEmpty(""), "id missing")
            // returns the error result, since isEmpty("") is true.
            return validationResult ? ValidationResult.of() : ValidationResult.of(new GetSocialError(204, reason));
        }
    }

    public static final class Constants {
        private Constants() {
        }
    }

}
