/*
 * Decodes and holds one receipt line: two identifiers as strings plus three 64-bit integer fields.
 * read loops over field headers on the shared ProtocolReader and assigns ids 1 to 5 when the type
 * code matches. It skips anything else and returns once the type-0 stop header arrives, and
 * Receipt.read calls it once per list element. Value equality, hashing and toString span all five
 * fields in declaration order.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class ReceiptItem {
    public String productID;
    public String transactionID;
    /**
     * The three integer fields are boxed Longs, so a field missing from the stream stays null
     * instead of reading as 0.
     */
    public Long purchaseDate;
    public Long quantity;
    public Long isValid;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof ReceiptItem)) return false;
        ReceiptItem another = (ReceiptItem) o;
        // Long fields compare by reference first and then by equals, so two equal values held in
        // distinct Long objects still match.
        return (productID == another.productID || (productID != null && productID.equals(another.productID))) &&
                (transactionID == another.transactionID || (transactionID != null && transactionID.equals(another.transactionID))) &&
                (purchaseDate == another.purchaseDate || (purchaseDate != null && purchaseDate.equals(another.purchaseDate))) &&
                (quantity == another.quantity || (quantity != null && quantity.equals(another.quantity))) &&
                (isValid == another.isValid || (isValid != null && isValid.equals(another.isValid)));
    }

    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        // Fields are mixed in declaration order: XOR with the field hash (0 for null), then
        // multiply, wrapping on overflow; reordering these lines changes the values produced but
        // keeps them consistent with equals.
        hashCode = (hashCode ^ (productID == null ? 0 : productID.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (transactionID == null ? 0 : transactionID.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (purchaseDate == null ? 0 : purchaseDate.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (quantity == null ? 0 : quantity.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (isValid == null ? 0 : isValid.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        return "THReceiptItem{" +
                "productID=" + productID +
                ", transactionID=" + transactionID +
                ", purchaseDate=" + purchaseDate +
                ", quantity=" + quantity +
                ", isValid=" + isValid +
                "}";
    }

    public static ReceiptItem read(ProtocolReader reader) {
        final ReceiptItem receiptItem = new ReceiptItem();
        while (true) {
            final FieldHeader field = reader.readFieldHeader();
            // Type 0 ends the struct; the header's id is not consulted in that case.
            if (field.type == (byte) 0) { // T_STOP
                break;
            }

            switch (field.id) {
                case 1:
                    if (field.type == (byte) 11) {
                        receiptItem.productID = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                case 2:
                    if (field.type == (byte) 11) {
                        receiptItem.transactionID = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                // Ids 3 to 5 need type code 10 and are read with readI64; a value sent under any
                // other type, even a smaller integer, is skipped and the field is left null.
                case 3:
                    if (field.type == (byte) 10) {
                        receiptItem.purchaseDate = reader.readI64();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_I64
                    }
                    break;
                case 4:
                    if (field.type == (byte) 10) {
                        receiptItem.quantity = reader.readI64();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_I64
                    }
                    break;
                case 5:
                    if (field.type == (byte) 10) {
                        receiptItem.isValid = reader.readI64();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_I64
                    }
                    break;
                // Unknown ids are skipped according to their type code so the reader stays aligned
                // on the next field header.
                default:
                    FieldSkipper.skip(reader, field.type);
            }
        }
        return receiptItem;
    }

}
