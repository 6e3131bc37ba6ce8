/*
 * Holds a provider id and a string-to-string parameter map, and writes them as Thrift struct
 * fields for a token-creation request. equals, hashCode and toString work on the two fields, and
 * hashCode and toString also include a fixed null slot for a type field that the class does not
 * hold. write emits only the non-null fields, then a stop marker.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

import java.util.Map;

public final class CreateTokenRequest {
    public
    Map<String, String> linkParams;
    public
    String providerId;

    @Override
    public final
    boolean equals(Object e) {
        if (this == e) {
            return true;
        }
        if (e == null) {
            return false;
        }
        if (!(e instanceof CreateTokenRequest)) {
            return false;
        }
        CreateTokenRequest that = (CreateTokenRequest) e;
        return ((this.providerId == that.providerId) || (this.providerId != null && this.providerId.equals(that.providerId))) && ((this.linkParams == that.linkParams) || (this.linkParams != null && this.linkParams.equals(that.linkParams)));
    }

    @Override
    public final
    int hashCode() {
        // Each field's hash is XORed into r and the result is multiplied by a constant, with int
        // overflow wrapping, so the order of the lines changes the result. A null field, like the
        // fixed slot, XORs 0 but still adds a multiplication.
        int r = 0x01000193;
        r = (r ^ ((this.providerId == null) ? 0 : this.providerId.hashCode())) * 0x811c9dc5;
        // slot of the type field, which is always null
        r = (r ^ 0) * 0x811c9dc5;
        r = (r ^ ((this.linkParams == null) ? 0 : this.linkParams.hashCode())) * 0x811c9dc5;
        return r;
    }

    @Override
    public final
    String toString() {
        return "THCreateTokenRequest{" + "providerId=" + this.providerId + ", type=" + null + ", linkParams=" + this.linkParams + "}";
    }

    /**
     * Writes no struct-begin marker, only field headers, values and the closing stop; field id 2
     * is never written.
     */
    public static
    void write(ProtocolReader f, CreateTokenRequest e) {
        if (e.providerId != null) {
            f.writeFieldBegin(1, (byte) 11);
            String providerId = e.providerId;
            f.writeString(providerId);
        }
        if (e.linkParams != null) {
            // Type 13 is a Thrift map. The header declares string keys and values (type 11) and
            // the entry count, then each entry is written key first, value second, in the map's
            // entrySet order.
            f.writeFieldBegin(3, (byte) 13);
            Map<String, String> linkParams = e.linkParams;
            f.writeMapBegin((byte) 11, (byte) 11, linkParams.size());
            for (Map.Entry<String, String> entry : linkParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                String outKey = key;
                f.writeString(outKey);
                String outValue = value;
                f.writeString(outValue);
            }
        }
        // The stop marker ends the struct, so a reader's field loop ends here.
        f.writeFieldStop();
    }
}
