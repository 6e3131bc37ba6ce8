package im.getsocial.sdk.actions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Something the SDK is asked to do: a type such as "open_url" and its data.
 */
public final class Action {

    private final String type;
    private final Map<String, String> data;

    private Action(final String type, final Map<String, String> data) {
        this.type = type;
        this.data = data == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(new HashMap<>(data));
    }

    public static Action create(final String type, final Map<String, String> data) {
        return new Action(type, data);
    }

    public String getType() {
        return type;
    }

    public Map<String, String> getData() {
        return data;
    }
}
