package im.getsocial.sdk.internal.callbacks.sanitize;

import java.util.regex.Pattern;

/**
 * Hides secrets in what is written to the log: in an object's text, the value of every field whose
 * name mentions a password, token, secret or session id is replaced by asterisks.
 */
public final class LogSanitizer {

    private static final Pattern SECRET_FIELD = Pattern.compile(
            "(\\w*(?:password|token|secret|sessionid)\\w*\\s*[=:]\\s*)[^,}\\]\\s]+",
            Pattern.CASE_INSENSITIVE);

    private LogSanitizer() {
    }

    public static String sanitize(final Object value) {
        return SECRET_FIELD.matcher(String.valueOf(value)).replaceAll("$1***");
    }
}
