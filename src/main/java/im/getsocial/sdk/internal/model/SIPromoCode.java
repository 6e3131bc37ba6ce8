/*
 * Holds a promo code record and converts it to and from a field-tagged binary protocol: ids, its
 * creator, the code text, string properties, claim limits and counts, three 64-bit values and four
 * flags. write and read share one numbering, fields 1 to 14 in declaration order. The type ids are
 * 11 for strings, 12 for the nested Creator, 13 for the map, 8 for 32-bit ints, 10 for 64-bit ints
 * and 2 for booleans. write emits only non-null fields and ends with a stop marker, while read
 * loops until that marker, so fields may arrive in any order and absent ones stay null. Changing a
 * field id or type on one side without the other makes read skip that field silently.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.HashMap;
import java.util.Map;

public final class SIPromoCode {

    /**
     * Every field is a boxed type so that null can mean not sent, which write and read both rely
     * on.
     */
    public String id;
    public String appId;
    public Creator creator;
    public String code;
    public Map<String, String> properties;
    public Integer maxClaims;
    public Integer numClaims;
    /**
     * validFrom, validUntil and createdAt are opaque 64-bit numbers here; neither write nor read
     * interprets or validates them.
     */
    public Long validFrom;
    public Long validUntil;
    public Long createdAt;
    public Boolean makeFriends;
    public Boolean makeReferrer;
    public Boolean enabled;
    public Boolean claimable;

    public SIPromoCode() {
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SIPromoCode)) return false;

        final SIPromoCode other = (SIPromoCode) o;

        // Fields compare pairwise, with null equal only to null. properties compares by map
        // content and ignores entry order.
        return (this.id == other.id || (this.id != null && this.id.equals(other.id))) &&
                (this.appId == other.appId || (this.appId != null && this.appId.equals(other.appId))) &&
                (this.creator == other.creator || (this.creator != null && this.creator.equals(other.creator))) &&
                (this.code == other.code || (this.code != null && this.code.equals(other.code))) &&
                (this.properties == other.properties || (this.properties != null && this.properties.equals(other.properties))) &&
                (this.maxClaims == other.maxClaims || (this.maxClaims != null && this.maxClaims.equals(other.maxClaims))) &&
                (this.numClaims == other.numClaims || (this.numClaims != null && this.numClaims.equals(other.numClaims))) &&
                (this.validFrom == other.validFrom || (this.validFrom != null && this.validFrom.equals(other.validFrom))) &&
                (this.validUntil == other.validUntil || (this.validUntil != null && this.validUntil.equals(other.validUntil))) &&
                (this.createdAt == other.createdAt || (this.createdAt != null && this.createdAt.equals(other.createdAt))) &&
                (this.makeFriends == other.makeFriends || (this.makeFriends != null && this.makeFriends.equals(other.makeFriends))) &&
                (this.makeReferrer == other.makeReferrer || (this.makeReferrer != null && this.makeReferrer.equals(other.makeReferrer))) &&
                (this.enabled == other.enabled || (this.enabled != null && this.enabled.equals(other.enabled))) &&
                (this.claimable == other.claimable || (this.claimable != null && this.claimable.equals(other.claimable)));
    }

    @Override
    public final int hashCode() {
        // FNV-1a style combination of the field hashes
        int result = 0x01000193;
        // The fourteen fields feed the hash in declaration order. Long and Boolean fields use
        // their boxed hashCode, so true and false hash differently and a null flag adds 0.
        result = (result ^ (this.id == null ? 0 : this.id.hashCode())) * -2128831035;
        result = (result ^ (this.appId == null ? 0 : this.appId.hashCode())) * -2128831035;
        result = (result ^ (this.creator == null ? 0 : this.creator.hashCode())) * -2128831035;
        result = (result ^ (this.code == null ? 0 : this.code.hashCode())) * -2128831035;
        result = (result ^ (this.properties == null ? 0 : this.properties.hashCode())) * -2128831035;
        result = (result ^ (this.maxClaims == null ? 0 : this.maxClaims.hashCode())) * -2128831035;
        result = (result ^ (this.numClaims == null ? 0 : this.numClaims.hashCode())) * -2128831035;
        result = (result ^ (this.validFrom == null ? 0 : this.validFrom.hashCode())) * -2128831035;
        result = (result ^ (this.validUntil == null ? 0 : this.validUntil.hashCode())) * -2128831035;
        result = (result ^ (this.createdAt == null ? 0 : this.createdAt.hashCode())) * -2128831035;
        result = (result ^ (this.makeFriends == null ? 0 : this.makeFriends.hashCode())) * -2128831035;
        result = (result ^ (this.makeReferrer == null ? 0 : this.makeReferrer.hashCode())) * -2128831035;
        result = (result ^ (this.enabled == null ? 0 : this.enabled.hashCode())) * -2128831035;
        result = (result ^ (this.claimable == null ? 0 : this.claimable.hashCode())) * -2128831035;

        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("SIPromoCode{");
        sb.append("id=").append(this.id);
        sb.append(", appId=").append(this.appId);
        sb.append(", creator=").append(this.creator);
        sb.append(", code=").append(this.code);
        // The properties map is printed through its own toString, so its entry order follows the
        // map's iteration order.
        sb.append(", properties=").append(this.properties);
        sb.append(", maxClaims=").append(this.maxClaims);
        sb.append(", numClaims=").append(this.numClaims);
        sb.append(", validFrom=").append(this.validFrom);
        sb.append(", validUntil=").append(this.validUntil);
        sb.append(", createdAt=").append(this.createdAt);
        sb.append(", makeFriends=").append(this.makeFriends);
        sb.append(", makeReferrer=").append(this.makeReferrer);
        sb.append(", enabled=").append(this.enabled);
        sb.append(", claimable=").append(this.claimable);
        sb.append('}');

        return sb.toString();
    }

    public static void write(final Protocol p, final SIPromoCode s) {
        // Fields are written in ascending id order, though read accepts them in any order.
        if (s.id != null) {
            p.writeFieldBegin((short) 1, (byte) 11);
            p.writeString(s.id);
        }

        if (s.appId != null) {
            p.writeFieldBegin((short) 2, (byte) 11);
            p.writeString(s.appId);
        }

        if (s.creator != null) {
            p.writeFieldBegin((short) 3, (byte) 12);
            // Creator.write puts the nested struct's fields right after this header. read mirrors
            // that by calling Creator.read when type 12 arrives.
            Creator.write(p, s.creator);
        }

        if (s.code != null) {
            p.writeFieldBegin((short) 4, (byte) 11);
            p.writeString(s.code);
        }

        if (s.properties != null) {
            p.writeFieldBegin((short) 5, (byte) 13);
            // The map header carries key and value type 11 and the entry count, so the loop below
            // must write exactly size() key-value pairs.
            p.writeMapBegin(
                    (byte) 11, (byte) 11,
                    s.properties.size());

            for (final Map.Entry<String, String> e : s.properties.entrySet()) {
                final String key = e.getKey();
                final String value = e.getValue();

                // Each entry is written key first, then value, and read takes them in the same
                // order, so swapping these two lines would scramble every pair.
                p.writeString(key);
                p.writeString(value);
            }
        }

        if (s.maxClaims != null) {
            p.writeFieldBegin((short) 6, (byte) 8);
            p.writeI32(s.maxClaims);
        }

        if (s.numClaims != null) {
            p.writeFieldBegin((short) 7, (byte) 8);
            p.writeI32(s.numClaims);
        }

        // validFrom, validUntil and createdAt all share type id 10 (64-bit int) and differ only by
        // field ids 8, 9 and 10.
        if (s.validFrom != null) {
            p.writeFieldBegin((short) 8, (byte) 10);
            p.writeI64(s.validFrom);
        }

        if (s.validUntil != null) {
            p.writeFieldBegin((short) 9, (byte) 10);
            p.writeI64(s.validUntil);
        }

        if (s.createdAt != null) {
            p.writeFieldBegin((short) 10, (byte) 10);
            p.writeI64(s.createdAt);
        }

        if (s.makeFriends != null) {
            p.writeFieldBegin((short) 11, (byte) 2);
            // Flags are written whenever they are non-null, so a false flag is still sent and,
            // after read, differs from an absent one.
            p.writeBool(s.makeFriends);
        }

        if (s.makeReferrer != null) {
            p.writeFieldBegin((short) 12, (byte) 2);
            p.writeBool(s.makeReferrer);
        }

        if (s.enabled != null) {
            p.writeFieldBegin((short) 13, (byte) 2);
            p.writeBool(s.enabled);
        }

        if (s.claimable != null) {
            p.writeFieldBegin((short) 14, (byte) 2);
            p.writeBool(s.claimable);
        }

        // The stop marker is what ends read's loop on the other side; without it, read would
        // consume whatever follows as more fields.
        p.writeFieldStop();
    }

    public static SIPromoCode read(final Protocol p) {
        // A fresh instance starts with every field null, and only fields present in the stream are
        // set.
        final SIPromoCode result = new SIPromoCode();

        while (true) {
            // Each pass reads one header, and the switch either reads the value or skips it, so
            // every pass leaves the stream on the next header.
            final FieldHeader header = p.readFieldBegin();

            // a type id of 0 marks the end of the struct
            if (header.typeId == 0) {
                break;
            }

            switch (header.fieldId) {
                case 1:
                    if (header.typeId == 11) {
                        result.id = p.readString();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 2:
                    if (header.typeId == 11) {
                        result.appId = p.readString();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 3:
                    if (header.typeId == 12) {
                        result.creator = Creator.read(p);
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 4:
                    if (header.typeId == 11) {
                        result.code = p.readString();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 5:
                    if (header.typeId == 13) {
                        final ContainerHeader mapHeader = p.readMapBegin();
                        // The header size is used as both the initial capacity and the entry
                        // count. A size of 0 gives an empty map, which differs from a null
                        // properties field.
                        final Map<String, String> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            // Arguments are evaluated left to right, so each key is read before
                            // its value, and duplicate keys keep the last value.
                            map.put(
                                    p.readString(),
                                    p.readString());
                        }
                        result.properties = map;
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 6:
                    if (header.typeId == 8) {
                        result.maxClaims = p.readI32();
                    } else {
                        // A type mismatch, such as field 6 arriving as a 64-bit int, skips the
                        // value and leaves maxClaims null rather than converting it.
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 7:
                    if (header.typeId == 8) {
                        result.numClaims = p.readI32();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 8:
                    if (header.typeId == 10) {
                        result.validFrom = p.readI64();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 9:
                    if (header.typeId == 10) {
                        result.validUntil = p.readI64();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 10:
                    if (header.typeId == 10) {
                        // createdAt arrives through the same i64 path as the two validity fields,
                        // and the decoder does not compare or check their values.
                        result.createdAt = p.readI64();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 11:
                    if (header.typeId == 2) {
                        result.makeFriends = p.readBool();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 12:
                    if (header.typeId == 2) {
                        result.makeReferrer = p.readBool();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 13:
                    if (header.typeId == 2) {
                        result.enabled = p.readBool();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 14:
                    if (header.typeId == 2) {
                        // Field 14 is the last known id; anything above it falls to the default
                        // branch.
                        result.claimable = p.readBool();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                default:
                    // Skipping unknown ids by their type keeps the stream aligned, so data with
                    // extra fields still decodes into the known ones.
                    FieldSkipper.skip(p, header.typeId);
                    break;
            }
        }

        return result;
    }

}
