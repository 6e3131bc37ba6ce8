/*
 * Holds two optional integers, writes them as a tagged struct, and gives value equality over both.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class Badge {

    public Integer value;

    public Integer increase;

    // Field type code 8 is i32.
    public static void write(final ProtocolReader oprot, final Badge item) {
        // A null field is left out entirely rather than written. With value 3 and increase null,
        // the output is field 1 followed by the stop marker.
        if (item.value != null) {
            oprot.writeFieldBegin(1, (byte) 8);
            oprot.writeI32(item.value);
        }
        if (item.increase != null) {
            oprot.writeFieldBegin(2, (byte) 8);
            oprot.writeI32(item.increase);
        }
        // The stop marker is always written, even when both fields are null, which gives an empty
        // struct body.
        oprot.writeFieldStop();
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (!(that instanceof Badge)) {
            return false;
        }
        Badge other = (Badge) that;
        return ((this.value == other.value) || (this.value != null && this.value.equals(other.value))) && ((this.increase == other.increase) || (this.increase != null && this.increase.equals(other.increase)));
    }

    @Override
    public final int hashCode() {
        // Same seed, XOR and multiply scheme as the other models; a null field contributes 0
        // before its multiply.
        int hashCode = 16777619;
        hashCode ^= (value == null) ? 0 : value.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (increase == null) ? 0 : increase.hashCode();
        hashCode *= -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        return "THBadge{" +
                "value=" + value +
                ", increase=" + increase +
                "}";
    }
}
