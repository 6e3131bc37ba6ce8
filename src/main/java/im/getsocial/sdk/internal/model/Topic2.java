/*
 * Decoded topic record holding an identity, localized title and description maps, an avatar,
 * creation and update stamps, a nested Settings2, a follower count and whether the current user
 * follows. read walks field headers up to the stop marker. It stores fields 1 to 10 when their
 * wire type matches the reader call each expects, hands field 8 to Settings2.read, and skips
 * anything else. GetTopicResponse.read builds it from field 1 of its reply. equals, hashCode and
 * toString cover all ten fields and treat null as a value of its own.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.HashMap;
import java.util.Map;

public final class Topic2 {
    
    /**
     * Every field is a reference or boxed type, so any field missing from the stream stays null
     * instead of taking a default such as 0 or false.
     */
    public String id;
    
    /**
     * String-to-string pairs from field 2, read key first and then value; this code does not
     * interpret the keys.
     */
    public Map<String, String> title;
    
    public Map<String, String> topicDescription;
    
    public String avatarUrl;
    
    /**
     * Read as a 64-bit long from field 5 and stored as received, with no unit conversion.
     */
    public Long createdAt;
    
    public String createdBy;

    public Long updatedAt;
    
    /**
     * Nested struct from field 8, decoded in place by Settings2.read on the same reader.
     */
    public Settings2 settings;
    
    /**
     * Set only when field 9 arrives as a 32-bit int; a field 9 of any other type is skipped and
     * leaves this null.
     */
    public Integer followersCount;
    
    public Boolean isFollower;
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof Topic2)) {
            return false;
        }
        final Topic2 that = (Topic2) other;
        // Fields are compared in declaration order and the chain stops at the first mismatch;
        // settings delegates to Settings2.equals, so nested map contents count.
        return (this.id == that.id || (this.id != null && this.id.equals(that.id))) && (this.title == that.title || (this.title != null && this.title.equals(that.title))) && (this.topicDescription == that.topicDescription || (this.topicDescription != null && this.topicDescription.equals(that.topicDescription))) && (this.avatarUrl == that.avatarUrl || (this.avatarUrl != null && this.avatarUrl.equals(that.avatarUrl))) && (this.createdAt == that.createdAt || (this.createdAt != null && this.createdAt.equals(that.createdAt))) && (this.createdBy == that.createdBy || (this.createdBy != null && this.createdBy.equals(that.createdBy))) && (this.updatedAt == that.updatedAt || (this.updatedAt != null && this.updatedAt.equals(that.updatedAt))) && (this.settings == that.settings || (this.settings != null && this.settings.equals(that.settings))) && (this.followersCount == that.followersCount || (this.followersCount != null && this.followersCount.equals(that.followersCount))) && (this.isFollower == that.isFollower || (this.isFollower != null && this.isFollower.equals(that.isFollower)));
    }
    
    @Override
    public final int hashCode() {
        // Runs ten XOR-then-multiply rounds in declaration order; a null field contributes 0 but
        // still triggers the multiply, so later fields land in distinct positions.
        int hashCode = 16777619;
        hashCode ^= (this.id == null ? 0 : this.id.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.title == null ? 0 : this.title.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.topicDescription == null ? 0 : this.topicDescription.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.avatarUrl == null ? 0 : this.avatarUrl.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.createdAt == null ? 0 : this.createdAt.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.createdBy == null ? 0 : this.createdBy.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.updatedAt == null ? 0 : this.updatedAt.hashCode());
        hashCode *= -2128831035;
        // Settings2.hashCode covers its own five fields, so a change in nested settings also
        // changes this hash.
        hashCode ^= (this.settings == null ? 0 : this.settings.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.followersCount == null ? 0 : this.followersCount.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.isFollower == null ? 0 : this.isFollower.hashCode());
        hashCode *= -2128831035;
        return hashCode;
    }
    
    @Override
    public final String toString() {
        return "SGTopic{" +
                "id=" + id +
                ", title=" + title +
                ", topicDescription=" + topicDescription +
                ", avatarUrl=" + avatarUrl +
                ", createdAt=" + createdAt +
                ", createdBy=" + createdBy +
                ", updatedAt=" + updatedAt +
                ", settings=" + settings +
                ", followersCount=" + followersCount +
                ", isFollower=" + isFollower +
                '}';
    }
    
    /**
     * Called once per topic struct. The reader must sit at the first field header, and on return
     * it sits just past this struct's stop marker, which lets GetTopicResponse.read resume its own
     * loop.
     */
    public static Topic2 read(final Protocol reader) {
        final Topic2 instance = new Topic2();
        while (true) {
            final FieldHeader fieldHeader = reader.readFieldHeader();
            final byte type = fieldHeader.type;
            // Type 0 marks the end of the struct.
            if (type == 0) {
                break;
            }
            switch (fieldHeader.id) {
                case 1:
                    if (type == 11) {
                        instance.id = reader.readString();
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 2:
                    if (type == 13) {
                        final ContainerHeader mapHeader = reader.readMapHeader();
                        // A title map of size 0 yields an empty HashMap rather than null, so
                        // callers can tell a present-but-empty map from an absent one.
                        final Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            final String key = reader.readString();
                            final String value = reader.readString();
                            // When a key is duplicated, for example two entries for "en", the
                            // later value wins.
                            map.put(key, value);
                        }
                        instance.title = map;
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
                        instance.topicDescription = map;
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 4:
                    if (type == 11) {
                        instance.avatarUrl = reader.readString();
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 5:
                    // Field 5 must arrive as a 64-bit value; any other type is skipped and
                    // createdAt stays null.
                    if (type == 10) {
                        instance.createdAt = reader.readLong();
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 6:
                    if (type == 11) {
                        instance.createdBy = reader.readString();
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 7:
                    if (type == 10) {
                        instance.updatedAt = reader.readLong();
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 8:
                    if (type == 12) {
                        // The recursive call consumes the nested struct, including its own stop
                        // marker, so this loop's next header is the next Topic2 field.
                        instance.settings = Settings2.read(reader);
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 9:
                    if (type == 8) {
                        instance.followersCount = reader.readInt();
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 10:
                    if (type == 2) {
                        instance.isFollower = reader.readBool();
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                // Unknown ids are skipped by type, so extra fields on the wire do not break
                // decoding.
                default:
                    FieldSkipper.skip(reader, type);
                    break;
            }
        }
        return instance;
    }
}
