package im.getsocial.sdk.internal.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in an empty collection for one a wire model left out; a present collection is returned
 * as it is.
 */
public final class ConversionUtils {

    private ConversionUtils() {
    }

    public static <K, V> Map<K, V> emptyIfNull(final Map<K, V> map) {
        return map == null ? new HashMap<K, V>() : map;
    }

    public static <T> List<T> emptyIfNull(final List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }
}
