/*
 * Holds a button's title, a nested Action2 and an action string, and converts them to and from a
 * field-tagged binary protocol. write emits each non-null field as a header carrying its field id
 * and type id, followed by the value, and then writes a stop marker. read consumes headers until
 * that stop marker and fills in the matching fields. Field ids 1, 2 and 3 and their type ids (11
 * for strings, 12 for the nested struct) must stay the same in both methods, because read matches
 * on them. equals and hashCode compare all three fields and treat null as a value.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class AFButton {

    public String buttonTitle;
    public Action2 action;
    public String buttonAction;

    public AFButton() {
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // Because the class is final, instanceof here accepts only AFButton itself, so equality
        // stays symmetric.
        if (!(o instanceof AFButton)) return false;

        final AFButton other = (AFButton) o;

        return (this.buttonTitle == other.buttonTitle || (this.buttonTitle != null && this.buttonTitle.equals(other.buttonTitle))) &&
                (this.action == other.action || (this.action != null && this.action.equals(other.action))) &&
                (this.buttonAction == other.buttonAction || (this.buttonAction != null && this.buttonAction.equals(other.buttonAction)));
    }

    @Override
    public final int hashCode() {
        // FNV-1a style combination of the field hashes
        int result = 0x01000193;
        // Each step XORs one field hash in and then multiplies, wrapping on int overflow. A null
        // field adds 0, but the multiply still runs, so swapping two field values changes the
        // hash.
        result = (result ^ (this.buttonTitle == null ? 0 : this.buttonTitle.hashCode())) * -2128831035;
        result = (result ^ (this.action == null ? 0 : this.action.hashCode())) * -2128831035;
        result = (result ^ (this.buttonAction == null ? 0 : this.buttonAction.hashCode())) * -2128831035;

        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AFButton{");
        sb.append("buttonTitle=").append(this.buttonTitle);
        sb.append(", action=").append(this.action);
        sb.append(", buttonAction=").append(this.buttonAction);
        sb.append('}');

        return sb.toString();
    }

    public static void write(final Protocol p, final AFButton s) {
        // A null field is left off the wire entirely, so after read it comes back null rather than
        // empty.
        if (s.buttonTitle != null) {
            p.writeFieldBegin((short) 1, (byte) 11);
            p.writeString(s.buttonTitle);
        }

        if (s.action != null) {
            p.writeFieldBegin((short) 2, (byte) 12);
            Action2.write(p, s.action);
        }

        if (s.buttonAction != null) {
            p.writeFieldBegin((short) 3, (byte) 11);
            p.writeString(s.buttonAction);
        }

        p.writeFieldStop();
    }

    public static AFButton read(final Protocol p) {
        final AFButton result = new AFButton();

        while (true) {
            final FieldHeader header = p.readFieldBegin();

            // a type id of 0 marks the end of the struct
            if (header.typeId == 0) {
                break;
            }

            switch (header.fieldId) {
                case 1:
                    if (header.typeId == 11) {
                        result.buttonTitle = p.readString();
                    } else {
                        // A field 1 with an unexpected type is skipped whole, so the stream stays
                        // aligned on the next header.
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 2:
                    if (header.typeId == 12) {
                        result.action = Action2.read(p);
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 3:
                    if (header.typeId == 11) {
                        result.buttonAction = p.readString();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                default:
                    FieldSkipper.skip(p, header.typeId);
                    break;
            }
        }

        return result;
    }
}
