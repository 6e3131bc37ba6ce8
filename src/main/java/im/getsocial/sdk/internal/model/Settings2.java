/*
 * Decoded settings block of a topic: numeric permission and action maps, free-form string
 * properties and two optional flags. Topic2.read calls read when its field 8 holds a struct. read
 * walks field headers to the stop marker, builds a fresh HashMap for each map field and skips
 * unknown ids or wrong types. equals and hashCode cover all five fields and treat null as a value
 * of its own, so two instances decoded from the same bytes compare equal.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.HashMap;
import java.util.Map;

public final class Settings2 {
    
    /**
     * Int-to-int entries from field 1; null if the field never arrived, empty if it arrived with
     * size 0.
     */
    public Map<Integer, Integer> permissions;
    
    /**
     * Int-to-boolean entries from field 2, read as key then value for each pair.
     */
    public Map<Integer, Boolean> allowedActions;
    
    public Map<String, String> properties;
    
    /**
     * Boxed so an absent field 4 stays null, which is distinct from an explicit false; isPrivate
     * follows the same rule for field 5.
     */
    public Boolean isDiscoverable;
    
    public Boolean isPrivate;
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof Settings2)) {
            return false;
        }
        final Settings2 that = (Settings2) other;
        // A field matches when both sides are the same reference, which covers both being null, or
        // when the left is non-null and equals the right; map equality is by content.
        return (this.permissions == that.permissions || (this.permissions != null && this.permissions.equals(that.permissions))) && (this.allowedActions == that.allowedActions || (this.allowedActions != null && this.allowedActions.equals(that.allowedActions))) && (this.properties == that.properties || (this.properties != null && this.properties.equals(that.properties))) && (this.isDiscoverable == that.isDiscoverable || (this.isDiscoverable != null && this.isDiscoverable.equals(that.isDiscoverable))) && (this.isPrivate == that.isPrivate || (this.isPrivate != null && this.isPrivate.equals(that.isPrivate)));
    }
    
    @Override
    public final int hashCode() {
        // Each field is XORed in and then the running value is multiplied, so position matters:
        // swapping the contents of permissions and allowedActions changes the hash.
        int hashCode = 16777619;
        hashCode ^= (this.permissions == null ? 0 : this.permissions.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.allowedActions == null ? 0 : this.allowedActions.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.properties == null ? 0 : this.properties.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.isDiscoverable == null ? 0 : this.isDiscoverable.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.isPrivate == null ? 0 : this.isPrivate.hashCode());
        hashCode *= -2128831035;
        return hashCode;
    }
    
    @Override
    public final String toString() {
        return "SGSettings{" +
                "permissions=" + permissions +
                ", allowedActions=" + allowedActions +
                ", properties=" + properties +
                ", isDiscoverable=" + isDiscoverable +
                ", isPrivate=" + isPrivate +
                '}';
    }
    
    public static Settings2 read(final Protocol reader) {
        final Settings2 instance = new Settings2();
        while (true) {
            final FieldHeader fieldHeader = reader.readFieldHeader();
            final byte type = fieldHeader.type;
            // Type 0 marks the end of the struct.
            if (type == 0) {
                break;
            }
            switch (fieldHeader.id) {
                case 1:
                    if (type == 13) {
                        final ContainerHeader mapHeader = reader.readMapHeader();
                        // Sizing the map from the header avoids rehashing; a negative size makes
                        // HashMap throw IllegalArgumentException before any entry is read.
                        final Map<Integer, Integer> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            final int key = reader.readInt();
                            final int value = reader.readInt();
                            // A key that repeats in the stream keeps its last value; for example,
                            // entries (3,1) then (3,2) leave permissions mapping 3 to 2.
                            map.put(key, value);
                        }
                        instance.permissions = map;
                        break;
                    } else {
                        // The whole mistyped value is skipped so that the next header read starts
                        // at a real field boundary.
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 2:
                    if (type == 13) {
                        final ContainerHeader mapHeader = reader.readMapHeader();
                        final Map<Integer, Boolean> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            final int key = reader.readInt();
                            final boolean value = reader.readBool();
                            map.put(key, value);
                        }
                        instance.allowedActions = map;
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 3:
                    if (type == 13) {
                        final ContainerHeader mapHeader = reader.readMapHeader();
                        final Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            final String key = reader.readString();
                            final String value = reader.readString();
                            map.put(key, value);
                        }
                        instance.properties = map;
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 4:
                    if (type == 2) {
                        instance.isDiscoverable = reader.readBool();
                        break;
                    }
                    FieldSkipper.skip(reader, type);
                    break;
                case 5:
                    if (type == 2) {
                        // A later duplicate field 5 overwrites the earlier value, as happens with
                        // every field in this loop.
                        instance.isPrivate = reader.readBool();
                        break;
                    }
                    FieldSkipper.skip(reader, type);
                    break;
                // Ids beyond 5 are skipped by type, which lets the decoder accept struct fields it
                // does not model.
                default:
                    FieldSkipper.skip(reader, type);
                    break;
            }
        }
        return instance;
    }
}
