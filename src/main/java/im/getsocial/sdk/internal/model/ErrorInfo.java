/*
 * Decodes one error entry from a Thrift protocol stream: an integer code, a message and a
 * string-to-string context map. read walks field headers until the stop type, decodes fields 1 to
 * 3 when their types match and skips all others. Errors.read calls it once for each list element.
 * equals, hashCode and toString cover the three fields with null-safe comparisons.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.HashMap;
import java.util.Map;

public final class ErrorInfo {
    /**
     * Boxed, so an absent code stays null instead of defaulting to 0.
     */
    public
    Integer errorCode;
    public
    String errorMsg;
    public
    Map<String, String> context;

    @Override
    public final
    boolean equals(Object e) {
        if (this == e) {
            return true;
        }
        if (e == null) {
            return false;
        }
        if (!(e instanceof ErrorInfo)) {
            return false;
        }
        ErrorInfo that = (ErrorInfo) e;
        return ((this.errorCode == that.errorCode) || (this.errorCode != null && this.errorCode.equals(that.errorCode))) && ((this.errorMsg == that.errorMsg) || (this.errorMsg != null && this.errorMsg.equals(that.errorMsg))) && ((this.context == that.context) || (this.context != null && this.context.equals(that.context)));
    }

    @Override
    public final
    int hashCode() {
        int r = 0x01000193;
        r = (r ^ ((this.errorCode == null) ? 0 : this.errorCode.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.errorMsg == null) ? 0 : this.errorMsg.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.context == null) ? 0 : this.context.hashCode())) * 0x811c9dc5;
        return r;
    }

    @Override
    public final
    String toString() {
        return "THError{" + "errorCode=" + this.errorCode + ", errorMsg=" + this.errorMsg + ", context=" + this.context + "}";
    }

    public static
    ErrorInfo read(ProtocolReader f) {
        ErrorInfo s = new ErrorInfo();
        while (true) {
            FieldHeader schemeField = f.readFieldBegin();
            // type id 0 marks the end of the struct
            if (schemeField.typeId == (byte) 0) {
                break;
            }
            switch (schemeField.fieldId) {
                case 1:
                    // Type 8 is a Thrift 32-bit integer.
                    if (schemeField.typeId == (byte) 8) {
                        s.errorCode = f.readI32();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 2:
                    if (schemeField.typeId == (byte) 11) {
                        s.errorMsg = f.readString();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 3:
                    if (schemeField.typeId == (byte) 13) {
                        // Type 13 is a Thrift map, and the header supplies the entry count. The
                        // key and value types in the header are not consulted; each entry is read
                        // as a key string followed by a value string.
                        ContainerHeader mapHeader = f.readMapBegin();
                        // The count presizes the HashMap. A zero count gives an empty map rather
                        // than null, and a negative count makes the HashMap constructor throw
                        // IllegalArgumentException.
                        Map map = new HashMap(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            String key = f.readString();
                            String value = f.readString();
                            // A key that repeats in the stream keeps only its last value. For
                            // example, header size 3 with keys a, b, a yields a map of 2 entries.
                            map.put(key, value);
                        }
                        s.context = map;
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                default:
                    FieldSkipper.skip(f, schemeField.typeId);
                    break;
            }
        }
        return s;
    }
}
