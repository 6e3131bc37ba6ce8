/*
 * Holds an identity as three optional strings (provider, provider id and access token) and
 * converts it to and from a field-tagged binary stream. write emits each non-null string under ids
 * 1 to 3 and then a stop marker. read consumes headers until that stop marker, so the two
 * round-trip a value, with null fields simply absent on the wire. equals, hashCode and toString
 * all treat the three fields alike and handle nulls.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class Identity2 {
    public String provider;
    public String providerId;
    public String accessToken;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof Identity2)) return false;
        Identity2 that = (Identity2) obj;
        // Each field matches if both sides are null (the == case) or both hold equal strings. A
        // null on one side only fails, since equals is called only when this side is non-null.
        return ((this.provider == that.provider) || (this.provider != null && this.provider.equals(that.provider)))
                && ((this.providerId == that.providerId) || (this.providerId != null && this.providerId.equals(that.providerId)))
                && ((this.accessToken == that.accessToken) || (this.accessToken != null && this.accessToken.equals(that.accessToken)));
    }

    @Override
    public final int hashCode() {
        // Each field's hash is mixed in by xor, then the running value is multiplied, so field
        // order matters and overflow just wraps. A null field mixes in 0, so an all-null instance
        // still yields a fixed value from the seed and three multiplications.
        int hash = 16777619;

        hash ^= (this.provider == null) ? 0 : this.provider.hashCode();
        hash *= 0x811C9DC5;
        hash ^= (this.providerId == null) ? 0 : this.providerId.hashCode();
        hash *= 0x811C9DC5;
        hash ^= (this.accessToken == null) ? 0 : this.accessToken.hashCode();
        hash *= 0x811C9DC5;

        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("THIdentity").append("{");
        sb.append("provider=").append(this.provider);
        sb.append(", providerId=").append(this.providerId);
        sb.append(", accessToken=").append(this.accessToken);
        sb.append("}");
        return sb.toString();
    }

    // Field type 11 is a string.
    public static void write(ProtocolReader f, Identity2 s) {

        if (s.provider != null) {
            f.writeFieldBegin(1, (byte) 11);
            f.writeString(s.provider);
        }

        if (s.providerId != null) {
            f.writeFieldBegin(2, (byte) 11);
            f.writeString(s.providerId);
        }

        if (s.accessToken != null) {
            f.writeFieldBegin(3, (byte) 11);
            f.writeString(s.accessToken);
        }

        // read loops until it sees this stop marker, so omitting it would make the reader run on
        // into whatever follows in the stream.
        f.writeFieldStop();

    }

    // Field type 0 ends the struct, type 11 is a string; unknown or mistyped fields are skipped.
    public static Identity2 read(ProtocolReader f) {

        // Fields absent from the stream stay null, and a repeated id overwrites the earlier value.
        Identity2 s = new Identity2();
        while (true) {
            FieldHeader field = f.readFieldBegin();
            if (field.type == 0) {
                break;
            }
            switch (field.id) {
                case 1:

                    if (field.type == 11) {
                        s.provider = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                case 2:

                    if (field.type == 11) {
                        s.providerId = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                case 3:

                    if (field.type == 11) {
                        s.accessToken = f.readString();
                    } else {
                        FieldSkipper.skip(f, field.type);
                    }
                    break;
                default:

                    FieldSkipper.skip(f, field.type);
            }
        }

        return s;
    }
}
