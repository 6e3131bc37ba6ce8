package im.getsocial.sdk.invites;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the parameters attached to an invite link.
 */
public final class LinkParams {

    private LinkParams() {
    }

    /**
     * Keeps the entries whose value is a String; other values (images and the like) do not travel
     * as link parameters.
     */
    public static Map<String, String> getStringValues(final Map<String, Object> linkParams) {
        final Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : linkParams.entrySet()) {
            if (entry.getValue() instanceof String) {
                values.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return values;
    }
}
