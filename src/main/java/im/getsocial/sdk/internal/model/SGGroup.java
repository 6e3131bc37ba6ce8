/*
 * Represents a group record decoded from a field-tagged binary stream, with value-based equals,
 * hashCode and toString over its twelve fields. The static read method walks field headers from a
 * ProtocolReader and fills each field whose id and type match. It delegates the nested settings
 * and membership structs to Settings2.read and MembershipInfo.read on the same reader. Title and
 * description arrive as string-to-string maps, and any field the stream leaves out stays null.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.HashMap;
import java.util.Map;

/**
 * SGGroup
 */
public final class SGGroup {
    /**
     * Null in any field means it was absent from the stream or carried an unexpected type; the
     * boxed counts and flags keep that distinct from 0 or false.
     */
    public String id;
    public Map<String,String> title;
    public Map<String,String> groupDescription;
    public String avatarUrl;
    public Long createdAt;
    public Long updatedAt;
    public String createdBy;
    public Settings2 settings;
    public Integer followersCount;
    public Boolean isFollower;
    public Integer membersCount;
    public MembershipInfo membership;

    public SGGroup() {
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SGGroup)) {
            return false;
        }
        final SGGroup that = (SGGroup) obj;

        // Compares field by field, where two nulls match and a null against a value does not; the
        // two map fields compare entry by entry.
        return (this.id == that.id || this.id != null && this.id.equals(that.id)) && (this.title == that.title || this.title != null && this.title.equals(that.title)) &&
               (this.groupDescription == that.groupDescription || this.groupDescription != null && this.groupDescription.equals(that.groupDescription)) &&
               (this.avatarUrl == that.avatarUrl || this.avatarUrl != null && this.avatarUrl.equals(that.avatarUrl)) &&
               (this.createdAt == that.createdAt || this.createdAt != null && this.createdAt.equals(that.createdAt)) &&
               (this.updatedAt == that.updatedAt || this.updatedAt != null && this.updatedAt.equals(that.updatedAt)) &&
               (this.createdBy == that.createdBy || this.createdBy != null && this.createdBy.equals(that.createdBy)) &&
               (this.settings == that.settings || this.settings != null && this.settings.equals(that.settings)) &&
               (this.followersCount == that.followersCount || this.followersCount != null && this.followersCount.equals(that.followersCount)) &&
               (this.isFollower == that.isFollower || this.isFollower != null && this.isFollower.equals(that.isFollower)) &&
               (this.membersCount == that.membersCount || this.membersCount != null && this.membersCount.equals(that.membersCount)) &&
               (this.membership == that.membership || this.membership != null && this.membership.equals(that.membership));
    }

    @Override
    public int hashCode() {
        // Mixes the fields in declaration order by XOR then multiply with int wraparound; null
        // fields add 0 but still take the multiply, so a field's position affects the result.
        int hash = 16777619;
        hash ^= id == null ? 0 : id.hashCode();
        hash *= 0x811C9DC5;
        hash ^= title == null ? 0 : title.hashCode();
        hash *= 0x811C9DC5;
        hash ^= groupDescription == null ? 0 : groupDescription.hashCode();
        hash *= 0x811C9DC5;
        hash ^= avatarUrl == null ? 0 : avatarUrl.hashCode();
        hash *= 0x811C9DC5;
        hash ^= createdAt == null ? 0 : createdAt.hashCode();
        hash *= 0x811C9DC5;
        hash ^= updatedAt == null ? 0 : updatedAt.hashCode();
        hash *= 0x811C9DC5;
        hash ^= createdBy == null ? 0 : createdBy.hashCode();
        hash *= 0x811C9DC5;
        hash ^= settings == null ? 0 : settings.hashCode();
        hash *= 0x811C9DC5;
        hash ^= followersCount == null ? 0 : followersCount.hashCode();
        hash *= 0x811C9DC5;
        hash ^= isFollower == null ? 0 : isFollower.hashCode();
        hash *= 0x811C9DC5;
        hash ^= membersCount == null ? 0 : membersCount.hashCode();
        hash *= 0x811C9DC5;
        hash ^= membership == null ? 0 : membership.hashCode();
        hash *= 0x811C9DC5;
        return hash;
    }

    /**
     * Null fields print as null; title and groupDescription print as their map's own text, whose
     * entry order follows HashMap iteration.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SGGroup");
        sb.append("{id=").append(id);
        sb.append(", title=").append(title);
        sb.append(", groupDescription=").append(groupDescription);
        sb.append(", avatarUrl=").append(avatarUrl);
        sb.append(", createdAt=").append(createdAt);
        sb.append(", updatedAt=").append(updatedAt);
        sb.append(", createdBy=").append(createdBy);
        sb.append(", settings=").append(settings);
        sb.append(", followersCount=").append(followersCount);
        sb.append(", isFollower=").append(isFollower);
        sb.append(", membersCount=").append(membersCount);
        sb.append(", membership=").append(membership);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Reads one group struct up to its stop header and leaves the reader just past it; the caller
     * must have the reader at the struct's first field header.
     */
    public static SGGroup read(final ProtocolReader protocol) {
        SGGroup struct = new SGGroup();
        // Each pass handles exactly one field, decoding it or skipping its payload, so arrival
        // order does not matter; a repeated id overwrites the earlier value.
        while (true) {
            final FieldHeader header = protocol.readFieldHeader();
            // header.type codes: 0 stop, 2 bool, 8 i32, 10 i64, 11 string, 12 struct, 13 map
            if (header.type == 0) {
                break;
            }
            // Both id and type must match; for instance, id 9 sent as i64 instead of i32 is
            // skipped and followersCount stays null.
            switch (header.id) {
            case 1:
                if (header.type == 11) {
                    struct.id = protocol.readString();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 2:
                if (header.type == 13) {
                    // The map header gives the entry count; a size of 0 produces an empty map, not
                    // null, so callers can tell an empty title from a missing one.
                    ContainerHeader map = protocol.readMapHeader();
                    struct.title = new HashMap<String,String>(map.size);
                    for (int i = 0; i < map.size; i++) {
                        String key;
                        String value;

                        key = protocol.readString();
                        // Keys and values are read alternately from the stream, so the order key
                        // then value must be kept.
                        value =protocol.readString();

                        // A duplicate key replaces the earlier value, leaving fewer entries than
                        // the header count.
                        struct.title.put(key, value);

                    }
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 3:
                if (header.type == 13) {
                    ContainerHeader map = protocol.readMapHeader();
                    // Same decoding as title, into a separate freshly allocated map.
                    struct.groupDescription = new HashMap<String,String>(map.size);
                    for (int i = 0; i < map.size; i++) {
                        String key;
                        String value;

                        key = protocol.readString();
                        value =protocol.readString();

                        struct.groupDescription.put(key, value);

                    }
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 4:
                if (header.type == 11) {
                    struct.avatarUrl = protocol.readString();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 5:
                if (header.type == 10) {
                    struct.createdAt = protocol.readI64();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 6:
                if (header.type == 10) {
                    struct.updatedAt = protocol.readI64();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 7:
                if (header.type == 11) {
                    struct.createdBy = protocol.readString();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 8:
                if (header.type == 12) {
                    // The nested struct is decoded by Settings2.read from the same reader before
                    // the loop reads the next outer header.
                    struct.settings = Settings2.read(protocol);
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 9:
                if (header.type == 8) {
                    struct.followersCount = protocol.readI32();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 10:
                if (header.type == 2) {
                    struct.isFollower = protocol.readBool();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 11:
                if (header.type == 8) {
                    struct.membersCount = protocol.readI32();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 12:
                if (header.type == 12) {
                    // MembershipInfo.read decodes the nested membership struct in place on the
                    // shared reader.
                    struct.membership = MembershipInfo.read(protocol);
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            // Unknown ids are skipped by type, so the known fields still decode.
            default:
                FieldSkipper.skip(protocol, header.type);
            break;
            }
        }
        // May return a group with no fields set if the first header is the stop marker.
        return struct;
    }
}
