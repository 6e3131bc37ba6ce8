/*
 * Decodes and holds a list of items plus a checkpoint string. read walks field headers from a
 * ProtocolReader until a type-0 stop header, dispatching on field id and checking each type code
 * before reading. Each list element is passed to ReceiptItem.read on the same reader, so decoding
 * an item advances the shared stream position before this loop reads the next header. equals,
 * hashCode and toString cover both fields and treat null as an ordinary value.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.ArrayList;
import java.util.List;

public final class Receipt {
    public List<ReceiptItem> items;
    public String checkpoint;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof Receipt)) return false;
        Receipt another = (Receipt) o;
        // Two receipts match when each field is the same reference (both null included) or equal
        // by value; a null list never matches an empty one.
        return (items == another.items || (items != null && items.equals(another.items))) &&
                (checkpoint == another.checkpoint || (checkpoint != null && checkpoint.equals(another.checkpoint)));
    }

    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        // Each field's hash is XORed in and the result is multiplied, with int overflow wrapping;
        // a null field contributes 0, so equal receipts hash alike as equals requires.
        hashCode = (hashCode ^ (items == null ? 0 : items.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (checkpoint == null ? 0 : checkpoint.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        return "THReceipt{" +
                "items=" + items +
                ", checkpoint=" + checkpoint +
                "}";
    }

    public static Receipt read(ProtocolReader reader) {
        final Receipt receipt = new Receipt();
        while (true) {
            final FieldHeader field = reader.readFieldHeader();
            if (field.type == (byte) 0) { // T_STOP
                break;
            }

            switch (field.id) {
                case 1:
                    if (field.type == (byte) 15) {
                        final ListHeader listHeader = reader.readListHeader();
                        // The header size presizes the list; a zero size leaves an empty, non-null
                        // list, while a negative one makes the ArrayList constructor throw.
                        final List<ReceiptItem> value = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; i++) {
                            value.add(ReceiptItem.read(reader));
                        }
                        receipt.items = value;
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_LIST
                    }
                    break;
                case 2:
                    if (field.type == (byte) 11) {
                        receipt.checkpoint = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                default:
                    FieldSkipper.skip(reader, field.type);
            }
        }
        return receipt;
    }

}
