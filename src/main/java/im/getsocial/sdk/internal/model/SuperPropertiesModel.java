/*
 * Holds one string-to-string properties map; toString prints it, or "null" when it is unset.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class SuperPropertiesModel {

    public Map<String, String> properties;

    public SuperPropertiesModel() {
    }

    @Override
    public String toString() {
        return "SuperPropertiesModel{" +
                "properties=" + properties +
                "}";
    }
}
