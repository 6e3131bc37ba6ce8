/*
 * Holds a user record and maps it to and from a tagged field stream. The record has strings for
 * identity and install data, four string-to-string property maps and a list of Identity2 structs.
 * write emits each non-null field in id order 1 to 11, then a stop marker, and delegates each list
 * element to Identity2.write. read loops over field headers until the stop code, rebuilding the
 * maps and the identity list and skipping mismatched or unknown fields. Absent fields stay null on
 * read, so write followed by read keeps nulls as nulls. equals and hashCode cover all eleven
 * fields in declaration order.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Field type codes on the wire: 0 = stop, 11 = string, 12 = struct, 13 = map, 15 = list.
public final class PrivateUser {
    
    /**
     * Wire ids follow declaration order, from 1 (id) to 11 (installProvider). The four maps use
     * ids 5, 6, 7 and 9, and the identity list uses id 8.
     */
    public String id;
    public String password;
    public String displayName;
    public String avatarUrl;
    public Map<String, String> publicProperties;
    public Map<String, String> privateProperties;
    public Map<String, String> internalPublicProperties;
    /**
     * Each element is a nested Identity2 struct, encoded and decoded by Identity2's own write and
     * read.
     */
    public List<Identity2> identities;
    public Map<String, String> internalPrivateProperties;
    public String installDate;
    public String installProvider;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof PrivateUser)) {
            return false;
        }

        PrivateUser other = (PrivateUser) o;

        String id = this.id;
        String id2 = other.id;
        // Same reference or both null passes, a null on this side alone fails, and otherwise
        // equals decides. Every later field uses the same test.
        if (id != id2 && (id == null || !id.equals(id2))) {
            return false;
        }

        String password = this.password;
        String password2 = other.password;
        if (password != password2 && (password == null || !password.equals(password2))) {
            return false;
        }

        String displayName = this.displayName;
        String displayName2 = other.displayName;
        if (displayName != displayName2 && (displayName == null || !displayName.equals(displayName2))) {
            return false;
        }

        String avatarUrl = this.avatarUrl;
        String avatarUrl2 = other.avatarUrl;
        if (avatarUrl != avatarUrl2 && (avatarUrl == null || !avatarUrl.equals(avatarUrl2))) {
            return false;
        }

        Map<String, String> publicProperties = this.publicProperties;
        Map<String, String> publicProperties2 = other.publicProperties;
        // Map equality compares entries, so two maps holding the same pairs match whatever their
        // iteration order.
        if (publicProperties != publicProperties2 && (publicProperties == null || !publicProperties.equals(publicProperties2))) {
            return false;
        }

        Map<String, String> privateProperties = this.privateProperties;
        Map<String, String> privateProperties2 = other.privateProperties;
        if (privateProperties != privateProperties2 && (privateProperties == null || !privateProperties.equals(privateProperties2))) {
            return false;
        }

        Map<String, String> internalPublicProperties = this.internalPublicProperties;
        Map<String, String> internalPublicProperties2 = other.internalPublicProperties;
        if (internalPublicProperties != internalPublicProperties2 && (internalPublicProperties == null || !internalPublicProperties.equals(internalPublicProperties2))) {
            return false;
        }

        List<Identity2> identities = this.identities;
        List<Identity2> identities2 = other.identities;
        // List equality goes element by element in order, so the same identities in a different
        // order make two users unequal.
        if (identities != identities2 && (identities == null || !identities.equals(identities2))) {
            return false;
        }

        Map<String, String> internalPrivateProperties = this.internalPrivateProperties;
        Map<String, String> internalPrivateProperties2 = other.internalPrivateProperties;
        if (internalPrivateProperties != internalPrivateProperties2 && (internalPrivateProperties == null || !internalPrivateProperties.equals(internalPrivateProperties2))) {
            return false;
        }

        String installDate = this.installDate;
        String installDate2 = other.installDate;
        if (installDate != installDate2 && (installDate == null || !installDate.equals(installDate2))) {
            return false;
        }

        String installProvider = this.installProvider;
        String installProvider2 = other.installProvider;
        if (installProvider != installProvider2 && (installProvider == null || !installProvider.equals(installProvider2))) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from a seed, then for each of the eleven fields XORs its hash (0 when null) and
        // multiplies by a fixed constant, using wrapping int arithmetic. The field order matches
        // equals, so equal users always hash alike.
        int hash =  0x1000193;
        String id = this.id;

        hash ^= (id == null) ? 0 : id.hashCode();
        hash *= -2128831035;

        String password = this.password;
        hash ^= (password == null) ? 0 : password.hashCode();
        hash *= -2128831035;

        String displayName = this.displayName;
        hash ^= (displayName == null) ? 0 : displayName.hashCode();
        hash *= -2128831035;

        String avatarUrl = this.avatarUrl;
        hash ^= (avatarUrl == null) ? 0 : avatarUrl.hashCode();
        hash *= -2128831035;

        Map<String, String> publicProperties = this.publicProperties;
        // A map's hash is the sum of its entry hashes, so it does not depend on iteration order,
        // in line with map equality.
        hash ^= (publicProperties == null) ? 0 : publicProperties.hashCode();
        hash *= -2128831035;

        Map<String, String> privateProperties = this.privateProperties;
        hash ^= (privateProperties == null) ? 0 : privateProperties.hashCode();
        hash *= -2128831035;

        Map<String, String> internalPublicProperties = this.internalPublicProperties;
        hash ^= (internalPublicProperties == null) ? 0 : internalPublicProperties.hashCode();
        hash *= -2128831035;

        List<Identity2> identities = this.identities;
        // A list's hash depends on element order, in line with the order-sensitive list
        // comparison.
        hash ^= (identities == null) ? 0 : identities.hashCode();
        hash *= -2128831035;

        Map<String, String> internalPrivateProperties = this.internalPrivateProperties;
        hash ^= (internalPrivateProperties == null) ? 0 : internalPrivateProperties.hashCode();
        hash *= -2128831035;

        String installDate = this.installDate;
        hash ^= (installDate == null) ? 0 : installDate.hashCode();
        hash *= -2128831035;

        String installProvider = this.installProvider;
        hash ^= (installProvider == null) ? 0 : installProvider.hashCode();
        hash *= -2128831035;

        return hash;
    }

    @Override
    public final String toString() {
        return "THPrivateUser{id=" + id + ", password=" + password + ", displayName=" + displayName + ", avatarUrl=" + avatarUrl + ", publicProperties=" + publicProperties + ", privateProperties=" + privateProperties + ", internalPublicProperties=" + internalPublicProperties + ", identities=" + identities + ", internalPrivateProperties=" + internalPrivateProperties + ", installDate=" + installDate + ", installProvider=" + installProvider + "}";
    }

    /**
     * Output goes through the ProtocolReader passed in. Each field is emitted only when non-null,
     * so a user with every field null writes just the stop marker.
     */
    public static void write(ProtocolReader f, PrivateUser o) {
        if (o.id != null) {
            f.writeFieldBegin(1, (byte) 11);
            f.writeString(o.id);
        }
        if (o.password != null) {
            f.writeFieldBegin(2, (byte) 11);
            f.writeString(o.password);
        }
        if (o.displayName != null) {
            f.writeFieldBegin(3, (byte) 11);
            f.writeString(o.displayName);
        }
        if (o.avatarUrl != null) {
            f.writeFieldBegin(4, (byte) 11);
            f.writeString(o.avatarUrl);
        }
        if (o.publicProperties != null) {
            // The map header gives the key type, the value type (both string) and the entry count.
            // The pairs follow key before value with no end call, matching read's fixed-count
            // loop. An empty map writes a count of zero and reads back as an empty map.
            f.writeFieldBegin(5, (byte) 13);
            f.writeMapBegin((byte) 11, (byte) 11, o.publicProperties.size());
            // Entry order follows the map's own iteration and does not matter to read, which
            // rebuilds the pairs into a HashMap.
            for (Map.Entry<String, String> entry : o.publicProperties.entrySet()) {
                f.writeString(entry.getKey());
                f.writeString(entry.getValue());
            }
        }
        if (o.privateProperties != null) {
            f.writeFieldBegin(6, (byte) 13);
            f.writeMapBegin((byte) 11, (byte) 11, o.privateProperties.size());
            for (Map.Entry<String, String> entry : o.privateProperties.entrySet()) {
                f.writeString(entry.getKey());
                f.writeString(entry.getValue());
            }
        }
        if (o.internalPublicProperties != null) {
            f.writeFieldBegin(7, (byte) 13);
            f.writeMapBegin((byte) 11, (byte) 11, o.internalPublicProperties.size());
            for (Map.Entry<String, String> entry : o.internalPublicProperties.entrySet()) {
                f.writeString(entry.getKey());
                f.writeString(entry.getValue());
            }
        }
        if (o.identities != null) {
            f.writeFieldBegin(8, (byte) 15);
            // The list header records the struct element type and the count that read uses as its
            // loop bound. Each element's encoding is left to Identity2.write.
            f.writeListBegin((byte) 12, o.identities.size());
            for (Identity2 identity : o.identities) {
                Identity2.write(f, identity);
            }
        }
        if (o.internalPrivateProperties != null) {
            f.writeFieldBegin(9, (byte) 13);
            f.writeMapBegin((byte) 11, (byte) 11, o.internalPrivateProperties.size());
            for (Map.Entry<String, String> entry : o.internalPrivateProperties.entrySet()) {
                f.writeString(entry.getKey());
                f.writeString(entry.getValue());
            }
        }
        if (o.installDate != null) {
            // Ids 10 and 11 come after the identity list and internalPrivateProperties, so the
            // writer keeps the ids strictly ascending.
            f.writeFieldBegin(10, (byte) 11);
            f.writeString(o.installDate);
        }
        if (o.installProvider != null) {
            f.writeFieldBegin(11, (byte) 11);
            f.writeString(o.installProvider);
        }
        // Ends the struct. read stops on this marker and without it would keep taking whatever
        // follows as field headers.
        f.writeFieldStop();
    }

    public static PrivateUser read(ProtocolReader f) {
        PrivateUser o = new PrivateUser();

        while (true) {
            // Each pass reads one header, and type code 0 ends the loop, so an empty struct yields
            // a user with every field null.
            FieldHeader field = f.readFieldBegin();

            if (field.typeId == 0) {
                break;
            }

            switch (field.fieldId) {
                case 1:
                    if (field.typeId == 11) {
                        o.id = f.readString();
                    } else {
                        // A field whose id is known but whose type code differs is consumed and
                        // dropped. The field keeps its previous value, which is null unless the id
                        // appeared before.
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
        
                case 2:
                    if (field.typeId == 11) {
                        o.password = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 3:
                    if (field.typeId == 11) {
                        o.displayName = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 4:
                    if (field.typeId == 11) {
                        o.avatarUrl = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 5:
                    // Field 5 is accepted only with the map code, so a list or string arriving
                    // under id 5 is skipped instead.
                    if (field.typeId == 13) {
                        MapHeader mapHeader = f.readMapBegin();
                        // Capacity is taken from the wire count, and a negative count makes the
                        // HashMap constructor throw IllegalArgumentException. Repeated keys keep
                        // the last value read.
                        Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; i++) {
                            String key;
                            String value;
                            key = f.readString();
                            value = f.readString();
                            map.put(key, value);
                        }
                        // Each occurrence builds a fresh map, so a repeated field id replaces the
                        // earlier map rather than merging into it.
                        o.publicProperties = map;
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 6:
                    if (field.typeId == 13) {
                        MapHeader mapHeader = f.readMapBegin();
                        Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; i++) {
                            String key;
                            String value;
                            key = f.readString();
                            value = f.readString();
                            map.put(key, value);
                        }
                        // Decoded the same way as field 5, and each map field gets its own
                        // HashMap, so the maps never share storage.
                        o.privateProperties = map;
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 7:
                    if (field.typeId == 13) {
                        MapHeader mapHeader = f.readMapBegin();
                        Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; i++) {
                            String key;
                            String value;
                            key = f.readString();
                            value = f.readString();
                            map.put(key, value);
                        }
                        o.internalPublicProperties = map;
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 8:
                    // Only the list code is accepted for identities, and each element is handed to
                    // Identity2.read to consume one nested struct.
                    if (field.typeId == 15) {
                        ListHeader listHeader = f.readListBegin();
                        // Sized from the header count. Elements are decoded in wire order and
                        // appended, so the list order matches the order in which they were
                        // written.
                        List<Identity2> list = new ArrayList<Identity2>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            Identity2 identity;
                            identity = Identity2.read(f);
                            list.add(identity);
                        }
                        o.identities = list;
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 9:
                    if (field.typeId == 13) {
                        MapHeader mapHeader = f.readMapBegin();
                        Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; i++) {
                            String key;
                            String value;
                            key = f.readString();
                            value = f.readString();
                            map.put(key, value);
                        }
                        o.internalPrivateProperties = map;
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 10:
                    if (field.typeId == 11) {
                        // installDate is kept as a plain string, and no date parsing happens here.
                        o.installDate = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                case 11:
                    if (field.typeId == 11) {
                        o.installProvider = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.typeId);
                    }
                    break;
    
                default:
                    // Ids below 1 or above 11 are skipped by their type code, so the stream stays
                    // aligned for the next header.
                    FieldSkipper.skip(f, field.typeId);
                    break;
            }
        }

        // No field is checked for presence, so any subset of fields, including none, yields a
        // user.
        return o;
    }
}
