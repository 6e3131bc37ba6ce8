/*
 * Decodes an application's name, icon URL and a string property map from a tagged binary struct,
 * and gives them field-by-field value equality. read consumes field headers until a type-0 stop
 * header. It fills the fields whose id and wire type match and skips the rest, which keeps the
 * reader aligned. equals and hashCode use the same three fields, so equal instances hash equal.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.HashMap;
import java.util.Map;

public final class ApplicationInfo {

    /**
     * Field id 1, string; null when absent or sent with another type.
     */
    public String name;

    /**
     * Field id 2, string, with the same null rule.
     */
    public String iconUrl;

    /**
     * Field id 3; null if absent, and an empty map if sent with zero entries.
     */
    public Map<String, String> properties;

    // Field type codes: 0 end of struct, 11 string, 13 map.
    public static ApplicationInfo read(final ProtocolReader iprot) {
        // The reader has to sit at the first field header, since no enclosing header is read here;
        // all fields start null.
        ApplicationInfo structInstance = new ApplicationInfo();
        while (true) {
            final FieldHeader fieldHeader = iprot.readFieldHeader();
            if (fieldHeader.type == 0) {
                break;
            }

            switch (fieldHeader.id) {
                case 1:
                    if (fieldHeader.type == 11) {
                        structInstance.name = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 2:
                    if (fieldHeader.type == 11) {
                        structInstance.iconUrl = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 3:
                    if (fieldHeader.type == 13) {
                        final ContainerHeader header = iprot.readMapHeader();
                        // Capacity comes straight from header.size; a negative size makes HashMap
                        // throw IllegalArgumentException.
                        Map<String, String> map = new HashMap<>(header.size);
                        for (int i = 0; i < header.size; ++i) {
                            String key;
                            String value;
                            key = (iprot.readString());
                            value = (iprot.readString());
                            // A later duplicate key overwrites the earlier value.
                            map.put(key, value);
                        }
                        structInstance.properties = (map);
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                default:
                    // Unknown ids are skipped so the stream stays aligned for the next header.
                    FieldSkipper.skip(iprot, fieldHeader.type);
                    break;
            }
        }

        return structInstance;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (!(that instanceof ApplicationInfo)) {
            return false;
        }
        ApplicationInfo other = (ApplicationInfo) that;
        // Null-safe comparison of each field; the map compares by content.
        return ((this.name == other.name) || (this.name != null && this.name.equals(other.name))) && ((this.iconUrl == other.iconUrl) || (this.iconUrl != null && this.iconUrl.equals(other.iconUrl))) && ((this.properties == other.properties) || (this.properties != null && this.properties.equals(other.properties)));
    }

    @Override
    public final int hashCode() {
        // Same seed, XOR and multiply scheme as the other models, applied in declaration order; a
        // null field contributes 0 before its multiply.
        int hashCode = 16777619;
        hashCode ^= (name == null) ? 0 : name.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (iconUrl == null) ? 0 : iconUrl.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (properties == null) ? 0 : properties.hashCode();
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        return "THApplicationInfo{" +
                "name=" + name +
                ", iconUrl=" + iconUrl +
                ", properties=" + properties +
                "}";
    }
}
