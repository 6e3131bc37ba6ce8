/*
 * Holds a session id and a set of ids, with equality and hashing by value, and writes the fields
 * that are set as numbered protocol fields followed by a stop marker.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import java.util.Set;

public final class DeleteActivitiesRequest {
    public String sessionId;
    public Set<String> ids;
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof DeleteActivitiesRequest)) return false;
        
        DeleteActivitiesRequest other = (DeleteActivitiesRequest)o;
        // A null field matches only null; ids compares as a set, so element order is ignored here
        // even though it is written out in some order.
        return (sessionId == other.sessionId || (sessionId != null && sessionId.equals(other.sessionId))) &&
               (ids == other.ids || (ids != null && ids.equals(other.ids)));
    }

    @Override
    public final int hashCode() {
        int hash = 0x01000193;
        hash = (hash ^ (sessionId == null ? 0 : sessionId.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (ids == null ? 0 : ids.hashCode())) * 0x811c9dc5;
        return hash;
    }

    @Override
    public final String toString() {
        return "DeleteActivitiesRequest" + "{" + 
            "sessionId=" + this.sessionId + ", " + 
            "ids=" + this.ids + 
        "}";
    }

    public static void write(ProtocolReader protocol, DeleteActivitiesRequest s) {
        if (s.sessionId != null) {
            protocol.writeFieldBegin(1, (byte) 0x0B);
            protocol.writeString(s.sessionId);
        }
        if (s.ids != null) {
            protocol.writeFieldBegin(2, (byte) 0x0E);
            // Written with the set code 0x0E and the set's size; elements go out in whatever order
            // the Set implementation iterates, so two equal sets may serialize differently.
            protocol.writeSetBegin((byte) 0x0B, s.ids.size());
            
            for (String v0 : s.ids) {
                protocol.writeString(v0);
            }
        }
        // The stop marker is written even when both fields are null, which yields a struct with no
        // fields.
        protocol.writeFieldStop();
    }
}
