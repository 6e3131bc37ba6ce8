/*
 * Models a creator as two optional flags and a nested user struct, and converts it to and from a
 * Thrift protocol stream. write emits each non-null field with its id and type, passes the user
 * struct to User2.write, then writes a stop marker. read loops over field headers until the stop
 * type and passes a struct-typed field 3 to User2.read. Fields that are absent or sent with an
 * unexpected type stay null, and equals treats null as different from false.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class Creator {
    /**
     * Boxed Boolean, so it has three states: true, false and not sent. write leaves the field out
     * when it is null.
     */
    public
    Boolean isApp;
    public
    User2 publicUser;
    public
    Boolean isVerified;

    @Override
    public final
    boolean equals(Object e) {
        if (this == e) {
            return true;
        }
        if (e == null) {
            return false;
        }
        if (!(e instanceof Creator)) {
            return false;
        }
        Creator that = (Creator) e;
        return ((this.isApp == that.isApp) || (this.isApp != null && this.isApp.equals(that.isApp))) && ((this.isVerified == that.isVerified) || (this.isVerified != null && this.isVerified.equals(that.isVerified))) && ((this.publicUser == that.publicUser) || (this.publicUser != null && this.publicUser.equals(that.publicUser)));
    }

    @Override
    public final
    int hashCode() {
        // Uses the same XOR-then-multiply mix over isApp, isVerified and publicUser in that order.
        // Boolean.hashCode gives 1231 for true and 1237 for false, and null contributes 0.
        int r = 0x01000193;
        r = (r ^ ((this.isApp == null) ? 0 : this.isApp.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.isVerified == null) ? 0 : this.isVerified.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.publicUser == null) ? 0 : this.publicUser.hashCode())) * 0x811c9dc5;
        return r;
    }

    @Override
    public final
    String toString() {
        return "THCreator{" + "isApp=" + this.isApp + ", isVerified=" + this.isVerified + ", publicUser=" + this.publicUser + "}";
    }

    /**
     * Writes only the fields and the closing stop, with no struct-begin marker; an instance whose
     * fields are all null writes just the stop.
     */
    public static
    void write(Protocol f, Creator e) {
        if (e.isApp != null) {
            f.writeFieldBegin(1, (byte) 2);
            Boolean isApp = e.isApp;
            f.writeBool(isApp);
        }
        if (e.isVerified != null) {
            f.writeFieldBegin(2, (byte) 2);
            Boolean isVerified = e.isVerified;
            f.writeBool(isVerified);
        }
        if (e.publicUser != null) {
            // Type 12 is a Thrift struct. The nested user is written in place by User2.write, and
            // the outer stop marker follows after it.
            f.writeFieldBegin(3, (byte) 12);
            User2 publicUser = e.publicUser;
            User2.write(f, publicUser);
        }
        f.writeFieldStop();
    }

    public static
    Creator read(Protocol f) {
        Creator s = new Creator();
        while (true) {
            FieldHeader schemeField = f.readFieldBegin();
            // type id 0 marks the end of the struct
            if (schemeField.typeId == (byte) 0) {
                break;
            }
            switch (schemeField.fieldId) {
                case 1:
                    // Type 2 is a Thrift bool; a field 1 with any other type is skipped and isApp
                    // stays null.
                    if (schemeField.typeId == (byte) 2) {
                        s.isApp = f.readBool();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 2:
                    if (schemeField.typeId == (byte) 2) {
                        s.isVerified = f.readBool();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 3:
                    // A struct-typed field 3 is decoded by User2.read, and the loop then continues
                    // with the next header the reader returns.
                    if (schemeField.typeId == (byte) 12) {
                        s.publicUser = User2.read(f);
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
