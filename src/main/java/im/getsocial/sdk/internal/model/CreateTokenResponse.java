/*
 * Decodes a token-creation response holding a url, a token and a copycode string from a Thrift
 * protocol stream. read loops over field headers until the stop type, fills each field whose id
 * and type match and skips everything else, so fields missing from the stream stay null. equals,
 * hashCode and toString work on the same three fields with null-safe comparisons.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class CreateTokenResponse {
    public
    String copycode;
    public
    String token;
    public
    String url;

    @Override
    public final
    boolean equals(Object e) {
        if (this == e) {
            return true;
        }
        if (e == null) {
            return false;
        }
        if (!(e instanceof CreateTokenResponse)) {
            return false;
        }
        CreateTokenResponse that = (CreateTokenResponse) e;
        return ((this.url == that.url) || (this.url != null && this.url.equals(that.url))) && ((this.token == that.token) || (this.token != null && this.token.equals(that.token))) && ((this.copycode == that.copycode) || (this.copycode != null && this.copycode.equals(that.copycode)));
    }

    @Override
    public final
    int hashCode() {
        // Mixes url, token and copycode in that order by XOR then multiply; reordering these lines
        // changes every hash value, and equals stays consistent because it checks the same three
        // fields.
        int r = 0x01000193;
        r = (r ^ ((this.url == null) ? 0 : this.url.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.token == null) ? 0 : this.token.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.copycode == null) ? 0 : this.copycode.hashCode())) * 0x811c9dc5;
        return r;
    }

    @Override
    public final
    String toString() {
        return "THCreateTokenResponse{" + "url=" + this.url + ", token=" + this.token + ", copycode=" + this.copycode + "}";
    }

    /**
     * Each call builds a new instance. If an id repeats in the stream, the later value overwrites
     * the earlier one, so the last occurrence wins.
     */
    public static
    CreateTokenResponse read(ProtocolReader f) {
        CreateTokenResponse s = new CreateTokenResponse();
        while (true) {
            FieldHeader schemeField = f.readFieldBegin();
            // type id 0 marks the end of the struct
            if (schemeField.typeId == (byte) 0) {
                break;
            }
            switch (schemeField.fieldId) {
                case 1:
                    // Type 11 is a Thrift string. A field 1 sent with any other type is skipped
                    // rather than misread, and url stays null.
                    if (schemeField.typeId == (byte) 11) {
                        s.url = f.readString();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 2:
                    if (schemeField.typeId == (byte) 11) {
                        s.token = f.readString();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 3:
                    if (schemeField.typeId == (byte) 11) {
                        s.copycode = f.readString();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                // Unknown field ids are skipped according to their type, which keeps the reader
                // aligned on the next field header.
                default:
                    FieldSkipper.skip(f, schemeField.typeId);
                    break;
            }
        }
        return s;
    }
}
