/*
 * Decodes a page of groups with an optional total count and a next-page cursor. read walks field
 * headers until the stop marker, decodes a field only when its id and wire type both match what
 * this class expects, and skips everything else, so missing fields stay null. Each group element
 * comes from SGGroup.read on the same protocol. equals and hashCode cover the three fields by
 * value, the list in order.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.List;

public final class GetGroupsResponse {
    public List<SGGroup> groups;
    public Integer totalNumber;
    public String nextCursor;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof GetGroupsResponse)) return false;
        
        GetGroupsResponse other = (GetGroupsResponse)o;
        // Null fields match only null; groups compares element by element in order.
        return (groups == other.groups || (groups != null && groups.equals(other.groups))) &&
               (totalNumber == other.totalNumber || (totalNumber != null && totalNumber.equals(other.totalNumber))) &&
               (nextCursor == other.nextCursor || (nextCursor != null && nextCursor.equals(other.nextCursor)));
    }

    @Override
    public final int hashCode() {
        int hash = 0x01000193;
        hash = (hash ^ (groups == null ? 0 : groups.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (totalNumber == null ? 0 : totalNumber.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (nextCursor == null ? 0 : nextCursor.hashCode())) * 0x811c9dc5;
        return hash;
    }

    @Override
    public final String toString() {
        return "GetGroupsResponse" + "{" + 
            "groups=" + this.groups + ", " + 
            "totalNumber=" + this.totalNumber + ", " + 
            "nextCursor=" + this.nextCursor + 
        "}";
    }

    public static GetGroupsResponse read(ProtocolReader protocol) {
        GetGroupsResponse s = new GetGroupsResponse();
        while (true) {
            FieldHeader f = protocol.readFieldHeader();
            if (f.type == 0) {
                break;
            }
            // Id 1 is the group list, 2 the total count and 3 the cursor; other ids fall to
            // default and are skipped.
            switch (f.id) {
            case 1: 
                // A type other than list is skipped, leaving groups null (or holding an earlier
                // occurrence), rather than failing the whole read.
                if (f.type == 0x0F) {
                    ListHeader h0 = protocol.readListHeader();
                    // Capacity is taken from the header; a count of 2 gives two SGGroup.read
                    // calls, while a negative count makes the ArrayList constructor throw
                    // IllegalArgumentException.
                    s.groups = new ArrayList<>(h0.size);
                    
                    for (int i0 = 0; i0 < h0.size; i0++) {
                        s.groups.add(SGGroup.read(protocol));
                    }
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 2: 
                if (f.type == 0x08) {
                    // Boxed into the Integer field, so null means the count was not sent while 0
                    // means it was sent as zero.
                    s.totalNumber = protocol.readI32();
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 3: 
                if (f.type == 0x0B) {
                    // Stays null when the field is absent, and a repeated field 3 keeps the last
                    // value read.
                    s.nextCursor = protocol.readString();
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            default: 
                FieldSkipper.skip(protocol, f.type);
                break;
            }
        }
        return s;
    }
}
