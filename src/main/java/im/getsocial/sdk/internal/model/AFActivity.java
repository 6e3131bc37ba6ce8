/*
 * Holds one activity record decoded from a field-tagged binary stream and gives it value
 * semantics. The static read method pulls field headers from a ProtocolReader one at a time and
 * stores each recognised id and type into a public field. Nested structs are handed to the read
 * methods of Property, AFUserReactions, Creator, Mention2 and AFEntityReference, which advance the
 * same reader. Fields the stream omits stay null, and equals, hashCode and toString all accept
 * null as a legitimate value.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AFActivity
 */
public final class AFActivity {
    /**
     * Every field is a boxed or reference type, so null marks a value that was absent from the
     * stream or arrived with an unexpected type code; nothing here enforces required fields.
     */
    public String id;
    public Map<String,Property> content;
    public String contentType;
    public AFUserReactions reactions;
    public Map<String,String> properties;
    public Creator author;
    public Long createdAt;
    public Boolean isAnnouncement;
    public Map<String,List<Mention2>> mentions;
    public AFEntityReference source;
    public String status;
    public Long statusUpdatedAt;

    public AFActivity() {
    }

    /**
     * Compares all twelve fields; the class is final, so the instanceof test cannot admit a
     * subclass with extra state.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof AFActivity)) {
            return false;
        }
        final AFActivity that = (AFActivity) obj;

        // Each clause is true when both references are the same object (including both null) or
        // when this side is non-null and equals the other; a null on one side only yields false.
        // Maps and lists compare by content through their own equals.
        return (this.id == that.id || this.id != null && this.id.equals(that.id)) &&
               (this.content == that.content || this.content != null && this.content.equals(that.content)) &&
               (this.contentType == that.contentType || this.contentType != null && this.contentType.equals(that.contentType)) &&
               (this.reactions == that.reactions || this.reactions != null && this.reactions.equals(that.reactions)) &&
               (this.properties == that.properties || this.properties != null && this.properties.equals(that.properties)) &&
               (this.author == that.author || this.author != null && this.author.equals(that.author)) &&
               (this.createdAt == that.createdAt || this.createdAt != null && this.createdAt.equals(that.createdAt)) &&
               (this.isAnnouncement == that.isAnnouncement || this.isAnnouncement != null && this.isAnnouncement.equals(that.isAnnouncement)) &&
               (this.mentions == that.mentions || this.mentions != null && this.mentions.equals(that.mentions)) &&
               (this.source == that.source || this.source != null && this.source.equals(that.source)) &&
               (this.status == that.status || this.status != null && this.status.equals(that.status)) &&
               (this.statusUpdatedAt == that.statusUpdatedAt || this.statusUpdatedAt != null && this.statusUpdatedAt.equals(that.statusUpdatedAt));
    }

    @Override
    public int hashCode() {
        // Starts from a fixed seed and, for each field in declaration order, XORs in that field's
        // hash and then multiplies by a fixed constant, wrapping on int overflow. Swapping two
        // fields' values therefore changes the result, and a null field still advances the state
        // through the multiply.
        int hash = 16777619;
        hash ^= id == null ? 0 : id.hashCode();
        hash *= 0x811C9DC5;
        hash ^= content == null ? 0 : content.hashCode();
        hash *= 0x811C9DC5;
        hash ^= contentType == null ? 0 : contentType.hashCode();
        hash *= 0x811C9DC5;
        hash ^= reactions == null ? 0 : reactions.hashCode();
        hash *= 0x811C9DC5;
        hash ^= properties == null ? 0 : properties.hashCode();
        hash *= 0x811C9DC5;
        hash ^= author == null ? 0 : author.hashCode();
        hash *= 0x811C9DC5;
        hash ^= createdAt == null ? 0 : createdAt.hashCode();
        hash *= 0x811C9DC5;
        hash ^= isAnnouncement == null ? 0 : isAnnouncement.hashCode();
        hash *= 0x811C9DC5;
        hash ^= mentions == null ? 0 : mentions.hashCode();
        hash *= 0x811C9DC5;
        hash ^= source == null ? 0 : source.hashCode();
        hash *= 0x811C9DC5;
        hash ^= status == null ? 0 : status.hashCode();
        hash *= 0x811C9DC5;
        hash ^= statusUpdatedAt == null ? 0 : statusUpdatedAt.hashCode();
        hash *= 0x811C9DC5;
        return hash;
    }

    /**
     * Builds a debug string in declaration order; StringBuilder.append prints null fields as the
     * text null, and nested maps, lists and structs print through their own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AFActivity");
        sb.append("{id=").append(id);
        sb.append(", content=").append(content);
        sb.append(", contentType=").append(contentType);
        sb.append(", reactions=").append(reactions);
        sb.append(", properties=").append(properties);
        sb.append(", author=").append(author);
        sb.append(", createdAt=").append(createdAt);
        sb.append(", isAnnouncement=").append(isAnnouncement);
        sb.append(", mentions=").append(mentions);
        sb.append(", source=").append(source);
        sb.append(", status=").append(status);
        sb.append(", statusUpdatedAt=").append(statusUpdatedAt);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Consumes one struct from the reader's current position up to and including its stop header,
     * so the caller must position the reader at the struct's first field header; nested reads
     * advance the same reader in place.
     */
    public static AFActivity read(final ProtocolReader protocol) {
        AFActivity struct = new AFActivity();
        // Fields may arrive in any order; each pass reads one header and either decodes or skips
        // its payload, so the next header starts where this one ended.
        while (true) {
            final FieldHeader header = protocol.readFieldHeader();
            // header.type codes: 0 stop, 2 bool, 10 i64, 11 string, 12 struct, 13 map
            if (header.type == 0) {
                break;
            }
            // The header id picks the target field and the header type must also match, otherwise
            // the payload is skipped and the field stays null; for example, id 8 sent as a string
            // is discarded rather than parsed as createdAt.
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
                    // Reads the entry count, then that many key-value pairs back to back; a count
                    // of zero yields an empty map, which differs from null meaning the field never
                    // arrived.
                    ContainerHeader map = protocol.readMapHeader();
                    struct.content = new HashMap<String,Property>(map.size);
                    for (int i = 0; i < map.size; i++) {
                        String key;
                        Property value;

                        key = protocol.readString();
                        // Key and value must be read in this order because both come straight off
                        // the stream; Property.read decodes the whole nested value before the next
                        // key is read.
                        value =Property.read(protocol);

                        // A repeated key overwrites the earlier value, so the map can end up
                        // smaller than map.size.
                        struct.content.put(key, value);

                    }
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 3:
                if (header.type == 11) {
                    struct.contentType = protocol.readString();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 4:
                if (header.type == 12) {
                    struct.reactions = AFUserReactions.read(protocol);
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            // There is no case for id 5, so such a field falls to default and is skipped.
            case 6:
                if (header.type == 13) {
                    ContainerHeader map = protocol.readMapHeader();
                    struct.properties = new HashMap<String,String>(map.size);
                    for (int i = 0; i < map.size; i++) {
                        String key;
                        String value;

                        key = protocol.readString();
                        value =protocol.readString();

                        struct.properties.put(key, value);

                    }
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 7:
                if (header.type == 12) {
                    struct.author = Creator.read(protocol);
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 8:
                if (header.type == 10) {
                    struct.createdAt = protocol.readI64();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 9:
                if (header.type == 2) {
                    struct.isAnnouncement = protocol.readBool();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 10:
                if (header.type == 13) {
                    ContainerHeader map = protocol.readMapHeader();
                    struct.mentions = new HashMap<String,List<Mention2>>(map.size);
                    for (int i = 0; i < map.size; i++) {
                        String key;
                        List<Mention2> value;

                        key = protocol.readString();
                        // Each mentions value is itself a list: its header gives the element
                        // count, then that many Mention2 structs follow before the next map key.
                        ListHeader list = protocol.readListHeader();
                        value = new ArrayList<Mention2>(list.size); for (int j = 0; j < list.size; j++) {
                            Mention2 mention;

                            mention =Mention2.read(protocol);

                            value.add(mention);

                        }

                        struct.mentions.put(key, value);

                    }
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 11:
                if (header.type == 12) {
                    struct.source = AFEntityReference.read(protocol);
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 12:
                if (header.type == 11) {
                    struct.status = protocol.readString();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            case 13:
                if (header.type == 10) {
                    struct.statusUpdatedAt = protocol.readI64();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            // Ids this reader does not know are skipped by type, so a stream carrying extra fields
            // still decodes the known ones.
            default:
                FieldSkipper.skip(protocol, header.type);
            break;
            }
        }
        // Returns a struct that may have any subset of fields set, including none if the first
        // header is the stop marker.
        return struct;
    }
}
