/*
 * Holds invite content and builds it from a field-tagged binary stream: image, GIF and video URLs,
 * plus subject and text as string-to-string maps. read is the only conversion here. It consumes
 * field headers until a stop marker, dispatches ids 1 to 5 by their expected wire type and leaves
 * anything absent as null. equals, hashCode and toString combine all five fields and handle nulls,
 * with the maps compared and hashed by their entries.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.HashMap;
import java.util.Map;

public final class THInviteContent {
    public String imageUrl;
    public Map<String, String> subject;
    public Map<String, String> text;
    public String gifUrl;
    public String videoUrl;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof THInviteContent)) return false;
        THInviteContent that = (THInviteContent) obj;
        // Maps are compared with Map.equals, so two subject or text maps match on identical
        // entries regardless of map class or insertion order.
        return ((this.imageUrl == that.imageUrl) || (this.imageUrl != null && this.imageUrl.equals(that.imageUrl)))
                && ((this.subject == that.subject) || (this.subject != null && this.subject.equals(that.subject)))
                && ((this.text == that.text) || (this.text != null && this.text.equals(that.text)))
                && ((this.gifUrl == that.gifUrl) || (this.gifUrl != null && this.gifUrl.equals(that.gifUrl)))
                && ((this.videoUrl == that.videoUrl) || (this.videoUrl != null && this.videoUrl.equals(that.videoUrl)));
    }

    @Override
    public final int hashCode() {
        // Each field is mixed by xor and then multiplied, in declaration order. A map's hash is
        // the sum of its entry hashes, so it does not depend on iteration order, and a null field
        // mixes in 0.
        int hash = 16777619;

        hash ^= (this.imageUrl == null) ? 0 : this.imageUrl.hashCode();
        hash *= 0x811C9DC5;
        hash ^= (this.subject == null) ? 0 : this.subject.hashCode();
        hash *= 0x811C9DC5;
        hash ^= (this.text == null) ? 0 : this.text.hashCode();
        hash *= 0x811C9DC5;
        hash ^= (this.gifUrl == null) ? 0 : this.gifUrl.hashCode();
        hash *= 0x811C9DC5;
        hash ^= (this.videoUrl == null) ? 0 : this.videoUrl.hashCode();
        hash *= 0x811C9DC5;

        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("THInviteContent").append("{");
        sb.append("imageUrl=").append(this.imageUrl);
        sb.append(", subject=").append(this.subject);
        sb.append(", text=").append(this.text);
        sb.append(", gifUrl=").append(this.gifUrl);
        sb.append(", videoUrl=").append(this.videoUrl);
        sb.append("}");
        return sb.toString();
    }

    // Field type 0 ends the struct, 11 is a string, 13 a map; unknown or mistyped fields are skipped.
    public static THInviteContent read(ProtocolReader f) {

        // Ids may arrive in any order; a repeated id replaces the earlier value, and fields never
        // seen remain null.
        THInviteContent s = new THInviteContent();
        while (true) {
            FieldHeader field = f.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:

                    if (field.type == 11) {
                        s.imageUrl = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                case 2:

                    if (field.type == 13) {
                        {
                            // The header's size sets both the loop count and the initial capacity.
                            // For example, size 2 reads four strings in turn (key, value, key,
                            // value) and yields two entries.
                            ContainerHeader mapHeader = f.readMapBegin();
                            Map<String, String> mapToRead = new HashMap<String, String>(mapHeader.size);
                            for (int mapI = 0; mapI < mapHeader.size; mapI++) {
                                String mapKey_0 = f.readString();
                                String mapVal_0 = f.readString();
                                // A key repeated within one map keeps its last value, so the
                                // result can have fewer entries than the header's size.
                                mapToRead.put(mapKey_0, mapVal_0);
                            }
                            // The map is assigned only after every entry has been read, so subject
                            // is never left holding a partly filled map.
                            s.subject = mapToRead;
                        }
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                case 3:

                    if (field.type == 13) {
                        {
                            ContainerHeader mapHeader = f.readMapBegin();
                            // This decodes the same way as subject: size 0 yields an empty map
                            // rather than null, and equals tells that apart from an absent text
                            // field.
                            Map<String, String> mapToRead = new HashMap<String, String>(mapHeader.size);
                            for (int mapI = 0; mapI < mapHeader.size; mapI++) {
                                String mapKey_0 = f.readString();
                                String mapVal_0 = f.readString();
                                mapToRead.put(mapKey_0, mapVal_0);
                            }
                            s.text = mapToRead;
                        }
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                case 4:

                    if (field.type == 11) {
                        s.gifUrl = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                case 5:

                    if (field.type == 11) {
                        s.videoUrl = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                default:

                    // Unknown ids are skipped by their wire type, so streams carrying extra fields
                    // still decode the known ones.
                    FieldSkipper.skip(f, field.type);
            }
        }

        return s;
    }
}
