package im.getsocial.sdk.users.model;

import java.util.Collections;
import java.util.Map;

/**
 * The app's configuration values from the server, the properties of its application info.
 */
public final class AppConfig {

    private final Map<String, String> values;

    public AppConfig(final Map<String, String> values) {
        this.values = values == null ? Collections.<String, String>emptyMap() : values;
    }

    /**
     * The default when the key is absent; otherwise true only for "true", in any case.
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        final String value = values.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
