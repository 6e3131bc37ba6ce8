/*
 * Moves a public user to and from a Thrift protocol. write emits each non-null string field under
 * its number and then a stop. read walks the field headers until that stop and fills the fields it
 * recognises. A null field is left out on write and stays null after read, so a round trip keeps
 * nulls.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

/**
 * Wire model of a public user: field 1 its id, 2 its display name, 3 its avatar url.
 */
public final class User2 {

    public String id;
    public String displayName;
    public String avatarUrl;

    /**
     * s must be non-null; type id 11 is the Thrift string type, the only type read accepts for
     * these fields.
     */
    public static void write(final Protocol p, final User2 s) {
        if (s.id != null) {
            p.writeFieldBegin(1, (byte) 11);
            p.writeString(s.id);
        }

        if (s.displayName != null) {
            p.writeFieldBegin(2, (byte) 11);
            p.writeString(s.displayName);
        }

        if (s.avatarUrl != null) {
            p.writeFieldBegin(3, (byte) 11);
            p.writeString(s.avatarUrl);
        }

        // read's type-0 check ends on this stop marker; without it read would keep consuming the
        // bytes that follow.
        p.writeFieldStop();
    }

    public static User2 read(final Protocol p) {
        final User2 result = new User2();

        while (true) {
            final FieldHeader header = p.readFieldHeader();

            // a type id of 0 marks the end of the struct
            if (header.type == 0) {
                break;
            }

            // A field of any other type is skipped even when its id is 1 to 3, so readString never
            // meets a field that is not a string.
            if (header.type != 11) {
                FieldSkipper.skip(p, header.type);
            } else if (header.id == 1) {
                result.id = p.readString();
            } else if (header.id == 2) {
                result.displayName = p.readString();
            } else if (header.id == 3) {
                result.avatarUrl = p.readString();
            } else {
                // A string field with an id other than 1 to 3 is consumed and dropped.
                FieldSkipper.skip(p, header.type);
            }
        }

        return result;
    }
}
