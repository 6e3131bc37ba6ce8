/*
 * Decodes a page of activity results: a list of activities, a list of referenced entities, authors
 * keyed by string, and a cursor. read loops over field headers until the stop marker, dispatches
 * on the field id and checks the wire type before decoding anything. Nested elements come from
 * AFActivity.read, AFEntityReference.read and User2.read on the same protocol, and the loop relies
 * on each leaving the stream right after its element. Fields that never arrive stay null, so
 * callers must tell null apart from empty. equals and hashCode cover all four fields by value.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GetActivitiesV2Response {
    public List<AFActivity> data;
    public List<AFEntityReference> entityDetails;
    public Map<String, User2> authors;
    public String nextCursor;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof GetActivitiesV2Response)) return false;
        
        GetActivitiesV2Response other = (GetActivitiesV2Response)o;
        // Fields compare by value with null matching only null; authors compares as a map, so
        // entry order does not matter, while the two lists are order-sensitive.
        return (data == other.data || (data != null && data.equals(other.data))) &&
               (entityDetails == other.entityDetails || (entityDetails != null && entityDetails.equals(other.entityDetails))) &&
               (authors == other.authors || (authors != null && authors.equals(other.authors))) &&
               (nextCursor == other.nextCursor || (nextCursor != null && nextCursor.equals(other.nextCursor)));
    }

    @Override
    public final int hashCode() {
        int hash = 0x01000193;
        hash = (hash ^ (data == null ? 0 : data.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (entityDetails == null ? 0 : entityDetails.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (authors == null ? 0 : authors.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (nextCursor == null ? 0 : nextCursor.hashCode())) * 0x811c9dc5;
        return hash;
    }

    @Override
    public final String toString() {
        return "GetActivitiesV2Response" + "{" + 
            "data=" + this.data + ", " + 
            "entityDetails=" + this.entityDetails + ", " + 
            "authors=" + this.authors + ", " + 
            "nextCursor=" + this.nextCursor + 
        "}";
    }

    public static GetActivitiesV2Response read(ProtocolReader protocol) {
        // Every field starts null and is set only when a matching id and type arrive.
        GetActivitiesV2Response s = new GetActivitiesV2Response();
        while (true) {
            FieldHeader f = protocol.readFieldHeader();
            // Type 0 is the stop marker and carries no value, so nothing further is read for this
            // struct.
            if (f.type == 0) {
                break;
            }
            // Ids 1 to 4 fill data, entityDetails, authors and nextCursor in that order; any other
            // id falls to default and is skipped, so unknown fields do not stop decoding.
            switch (f.id) {
            case 1: 
                // A field 1 with any type other than list is skipped and data keeps its previous
                // value, which is null unless the field already appeared; a repeated field 1
                // replaces the earlier list.
                if (f.type == 0x0F) {
                    ListHeader h0 = protocol.readListHeader();
                    // Capacity comes straight from the header count; a header of size 3 gives room
                    // for three and three AFActivity.read calls. A negative count makes the
                    // ArrayList constructor throw IllegalArgumentException.
                    s.data = new ArrayList<>(h0.size);
                    
                    for (int i0 = 0; i0 < h0.size; i0++) {
                        s.data.add(AFActivity.read(protocol));
                    }
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 2: 
                if (f.type == 0x0F) {
                    ListHeader h0 = protocol.readListHeader();
                    s.entityDetails = new ArrayList<>(h0.size);
                    
                    for (int i0 = 0; i0 < h0.size; i0++) {
                        s.entityDetails.add(AFEntityReference.read(protocol));
                    }
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 3: 
                if (f.type == 0x0D) {
                    // Map entries alternate key then value, the key read as a string and the value
                    // as a User2 struct; a repeated key keeps the later value, so the map can hold
                    // fewer entries than the header's count.
                    ContainerHeader h0 = protocol.readMapHeader();
                    s.authors = new HashMap<>(h0.size);
                    
                    for (int i0 = 0; i0 < h0.size; i0++) {
                        String key0 = protocol.readString();
                        User2 val0 = User2.read(protocol);
                        s.authors.put(key0, val0);
                    }
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 4: 
                if (f.type == 0x0B) {
                    // Stays null when the field is absent, which callers can treat as there being
                    // no further page.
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
