/*
 * Decodes a Thrift struct holding a list of Topic2 structs, an integer count and a cursor string.
 * read walks field headers until the stop type and fills fields 1 to 3 when their types match. It
 * skips other ids and mismatched types, so anything not received stays null. equals, hashCode and
 * toString use the three fields, and List.equals compares the topics element by element.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.ArrayList;
import java.util.List;

public final class GetTopicsResponse {
    public
    List<Topic2> topics;
    /**
     * Stays null when field 3 is absent, so under equals a missing cursor and an empty string are
     * different values.
     */
    public
    String nextCursor;
    public
    Integer totalNumber;

    @Override
    public final
    boolean equals(Object e) {
        if (this == e) {
            return true;
        }
        if (e == null) {
            return false;
        }
        if (!(e instanceof GetTopicsResponse)) {
            return false;
        }
        GetTopicsResponse that = (GetTopicsResponse) e;
        return ((this.topics == that.topics) || (this.topics != null && this.topics.equals(that.topics))) && ((this.totalNumber == that.totalNumber) || (this.totalNumber != null && this.totalNumber.equals(that.totalNumber))) && ((this.nextCursor == that.nextCursor) || (this.nextCursor != null && this.nextCursor.equals(that.nextCursor)));
    }

    @Override
    public final
    int hashCode() {
        // Mixes topics, totalNumber and nextCursor in field id order 1, 2, 3, not in declaration
        // order; reordering these lines changes every hash value.
        int r = 0x01000193;
        r = (r ^ ((this.topics == null) ? 0 : this.topics.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.totalNumber == null) ? 0 : this.totalNumber.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.nextCursor == null) ? 0 : this.nextCursor.hashCode())) * 0x811c9dc5;
        return r;
    }

    @Override
    public final
    String toString() {
        return "GetTopicsResponse{" + "topics=" + this.topics + ", totalNumber=" + this.totalNumber + ", nextCursor=" + this.nextCursor + "}";
    }

    public static
    GetTopicsResponse read(ProtocolReader f) {
        GetTopicsResponse s = new GetTopicsResponse();
        while (true) {
            FieldHeader schemeField = f.readFieldBegin();
            // type id 0 marks the end of the struct
            if (schemeField.typeId == (byte) 0) {
                break;
            }
            switch (schemeField.fieldId) {
                case 1:
                    if (schemeField.typeId == (byte) 15) {
                        // Type 15 is a Thrift list. Each element is decoded by Topic2.read
                        // whatever element type the header gives, and the list is presized to the
                        // declared count. Size 0 gives an empty list, not null, and a negative
                        // size makes ArrayList throw IllegalArgumentException.
                        ListHeader listHeader = f.readListBegin();
                        List list = new ArrayList(listHeader.size);
                        for (int i = 0; i < listHeader.size; ++i) {
                            Topic2 topic = Topic2.read(f);
                            list.add(topic);
                        }
                        s.topics = list;
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 2:
                    if (schemeField.typeId == (byte) 8) {
                        // Type 8 is a Thrift 32-bit integer. The value is boxed, so a missing
                        // count stays null instead of reading as 0.
                        s.totalNumber = f.readI32();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                case 3:
                    if (schemeField.typeId == (byte) 11) {
                        s.nextCursor = f.readString();
                    } else {
                        FieldSkipper.skip(f, schemeField.typeId);
                    }
                    break;

                default:
                    // Unknown ids are skipped according to their type, which keeps the reader
                    // aligned on the next field header.
                    FieldSkipper.skip(f, schemeField.typeId);
                    break;
            }
        }
        return s;
    }
}
