/*
 * Holds one chat message decoded from a tagged field stream. read walks the field headers until
 * the stop code. It fills only the fields whose id and type code match, skips everything else, and
 * hands the nested structs to ChatMessageContent.read and Creator.read. Fields absent on the wire
 * stay null. equals and hashCode cover all five fields in the same order, so equal messages always
 * hash alike.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.HashMap;
import java.util.Map;

// Field type codes on the wire: 0 = stop, 10 = i64, 11 = string, 12 = struct, 13 = map.
public final class ChatMessage2 {
    
    /**
     * Wire ids follow declaration order: id is field 1, content 2, properties 3, sentAt 4 and
     * author 5.
     */
    public String id;
    public ChatMessageContent content;
    public Map<String, String> properties;
    public Long sentAt;
    public Creator author;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof ChatMessage2)) {
            return false;
        }

        ChatMessage2 other = (ChatMessage2) o;

        String id = this.id;
        String id2 = other.id;
        // Same reference or both null passes, a null on this side alone fails, and otherwise
        // equals decides, so null against "a" returns false. Each later field repeats this test.
        if (id != id2 && (id == null || !id.equals(id2))) {
            return false;
        }

        ChatMessageContent content = this.content;
        ChatMessageContent content2 = other.content;
        if (content != content2 && (content == null || !content.equals(content2))) {
            return false;
        }

        Map<String, String> properties = this.properties;
        Map<String, String> properties2 = other.properties;
        if (properties != properties2 && (properties == null || !properties.equals(properties2))) {
            return false;
        }

        Long sentAt = this.sentAt;
        Long sentAt2 = other.sentAt;
        if (sentAt != sentAt2 && (sentAt == null || !sentAt.equals(sentAt2))) {
            return false;
        }

        Creator author = this.author;
        Creator author2 = other.author;
        if (author != author2 && (author == null || !author.equals(author2))) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from a fixed seed. For each field in declaration order it XORs that field's hash
        // (0 when null) and then multiplies by a fixed constant, with int overflow wrapping. A
        // null field still adds a multiplication, which shifts where later fields land.
        int hash =  0x1000193;
        String id = this.id;

        hash ^= (id == null) ? 0 : id.hashCode();
        hash *= -2128831035;

        ChatMessageContent content = this.content;
        hash ^= (content == null) ? 0 : content.hashCode();
        hash *= -2128831035;

        Map<String, String> properties = this.properties;
        hash ^= (properties == null) ? 0 : properties.hashCode();
        hash *= -2128831035;

        Long sentAt = this.sentAt;
        hash ^= (sentAt == null) ? 0 : sentAt.hashCode();
        hash *= -2128831035;

        Creator author = this.author;
        hash ^= (author == null) ? 0 : author.hashCode();
        hash *= -2128831035;

        return hash;
    }

    @Override
    public final String toString() {
        return "SGChatMessage{id=" + id + ", content=" + content + ", properties=" + properties + ", sentAt=" + sentAt + ", author=" + author + "}";
    }

    public static ChatMessage2 read(ProtocolReader f) {
        ChatMessage2 o = new ChatMessage2();

        while (true) {
            // Each header carries a field id and a type code. The stop code ends the struct, so a
            // stream with no fields yields a message whose fields are all null.
            FieldHeader field = f.readFieldBegin();

            if (field.typeId == 0) {
                break;
            }

            switch (field.fieldId) {
                case 1:
                    if (field.typeId == 11) {
                        o.id = f.readString();
                    } else {
                        // A known id arriving with an unexpected type code is consumed and dropped
                        // rather than failing. The field keeps its previous value, which is null
                        // unless the id appeared earlier.
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
        
                case 2:
                    if (field.typeId == 12) {
                        o.content = ChatMessageContent.read(f);
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 3:
                    if (field.typeId == 13) {
                        MapHeader mapHeader = f.readMapBegin();
                        // Capacity comes from the wire count, and entries are read key first, then
                        // value. A repeated key keeps the last value read. A count of zero still
                        // gives an empty map, unlike an absent field, which stays null.
                        Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; i++) {
                            String key;
                            String value;
                            key = f.readString();
                            value = f.readString();
                            map.put(key, value);
                        }
                        o.properties = map;
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 4:
                    if (field.typeId == 10) {
                        o.sentAt = f.readI64();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 5:
                    if (field.typeId == 12) {
                        o.author = Creator.read(f);
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                default:
                    // Unknown ids are consumed according to their type code, so the next
                    // readFieldBegin starts at the following header.
                    FieldSkipper.skip(f, field.typeId);
                    break;
            }
        }

        return o;
    }
}
