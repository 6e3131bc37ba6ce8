package im.getsocial.sdk.internal.callbacks.validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Cleans data that comes in from the wire: no map at all becomes an empty one, entries with a
 * null key or value are dropped.
 */
public final class DataSanitizer {

    private DataSanitizer() {
    }

    public static Map<String, String> sanitize(final Map<String, String> data) {
        final Map<String, String> result = new HashMap<>();
        if (data != null) {
            for (final Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }
}
