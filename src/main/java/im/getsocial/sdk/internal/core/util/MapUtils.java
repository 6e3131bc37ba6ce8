package im.getsocial.sdk.internal.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers for wire models, whose maps may be absent.
 */
public final class MapUtils {

    private MapUtils() {
    }

    public static <K, V> Map<K, V> toMap(final Map<K, V> map) {
        return map == null ? new HashMap<K, V>() : new HashMap<>(map);
    }
}
