/*
 * One decoded page of reactions plus the cursor for fetching the next page. read loops over field
 * headers to the stop marker. It builds field 1 as a list by calling ReactorInfo.read once per
 * element, takes field 2 as a string, and skips wrong types and unknown ids. equals and hashCode
 * cover both fields, and list equality depends on both order and content.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.ArrayList;
import java.util.List;

public final class GetReactionsResponse {
    
    /**
     * Kept in stream order; null when field 1 is absent, empty when it arrives with size 0.
     */
    public List<ReactorInfo> reactions;
    
    /**
     * Null when field 2 is absent or arrives with a non-string type.
     */
    public String nextCursor;
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof GetReactionsResponse)) {
            return false;
        }
        final GetReactionsResponse that = (GetReactionsResponse) other;
        return (this.reactions == that.reactions || (this.reactions != null && this.reactions.equals(that.reactions))) && (this.nextCursor == that.nextCursor || (this.nextCursor != null && this.nextCursor.equals(that.nextCursor)));
    }
    
    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        hashCode ^= (this.reactions == null ? 0 : this.reactions.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.nextCursor == null ? 0 : this.nextCursor.hashCode());
        hashCode *= -2128831035;
        return hashCode;
    }
    
    @Override
    public final String toString() {
        return "GetReactionsResponse{" +
                "reactions=" + reactions +
                ", nextCursor=" + nextCursor +
                '}';
    }
    
    /**
     * The reader must be at the first field header; on return it has consumed this struct's stop
     * marker.
     */
    public static GetReactionsResponse read(final Protocol reader) {
        final GetReactionsResponse instance = new GetReactionsResponse();
        while (true) {
            final FieldHeader fieldHeader = reader.readFieldHeader();
            final byte type = fieldHeader.type;
            // Type 0 marks the end of the struct.
            if (type == 0) {
                break;
            }
            switch (fieldHeader.id) {
                case 1:
                    if (type == 15) {
                        final ListHeader listHeader = reader.readListHeader();
                        // The list is presized from the header count; a negative count makes
                        // ArrayList throw IllegalArgumentException before any element is read.
                        final List<ReactorInfo> list = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; ++i) {
                            // Each call consumes one whole element struct through its stop marker,
                            // so the next iteration starts at the next element; a header size of 3
                            // means exactly three ReactorInfo.read calls.
                            final ReactorInfo elementResult = ReactorInfo.read(reader);
                            list.add(elementResult);
                        }
                        instance.reactions = list;
                        break;
                    } else {
                        FieldSkipper.skip(reader, type);
                        break;
                    }
                case 2:
                    if (type == 11) {
                        instance.nextCursor = reader.readString();
                        break;
                    }
                    // Skipping a mistyped field 2 keeps the stream aligned and leaves nextCursor
                    // null.
                    FieldSkipper.skip(reader, type);
                    break;
                default:
                    FieldSkipper.skip(reader, type);
                    break;
            }
        }
        return instance;
    }
}
