/*
 * Decodes a list of error entries from a Thrift protocol stream into a RuntimeException subclass,
 * so the decoded value can be thrown. read walks field headers until the stop type, reads a
 * list-typed field 1 by calling ErrorInfo.read once per element, and skips every other field.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.ArrayList;
import java.util.List;

/**
 * equals and hashCode compare only the errors list, not the exception's message, cause or stack
 * trace.
 */
public final class Errors extends RuntimeException {
    public
    List<ErrorInfo> errors;

    @Override
    public final
    boolean equals(Object e) {
        if (this == e) {
            return true;
        }
        if (e == null) {
            return false;
        }
        if (!(e instanceof Errors)) {
            return false;
        }
        Errors that = (Errors) e;
        return ((this.errors == that.errors) || (this.errors != null && this.errors.equals(that.errors)));
    }

    @Override
    public final
    int hashCode() {
        int r = 0x01000193;
        r = (r ^ ((this.errors == null) ? 0 : this.errors.hashCode())) * 0x811c9dc5;
        return r;
    }

    @Override
    public final
    String toString() {
        return "THErrors{" + "errors=" + this.errors + "}";
    }

    public static
    Errors read(ProtocolReader f) {
        Errors s = new Errors();
        while (true) {
            FieldHeader schemeField = f.readFieldBegin();
            // type id 0 marks the end of the struct
            if (schemeField.typeId == (byte) 0) {
                break;
            }
            switch (schemeField.fieldId) {
                case 1:
                    if (schemeField.typeId == (byte) 15) {
                        // Type 15 is a Thrift list, and each element is read as an ErrorInfo
                        // struct without checking the element type in the header. Size 0 gives an
                        // empty list, not null, and a negative size makes the ArrayList
                        // constructor throw IllegalArgumentException.
                        ListHeader listHeader = f.readListBegin();
                        List list = new ArrayList(listHeader.size);
                        for (int i = 0; i < listHeader.size; ++i) {
                            ErrorInfo error = ErrorInfo.read(f);
                            list.add(error);
                        }
                        s.errors = list;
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
