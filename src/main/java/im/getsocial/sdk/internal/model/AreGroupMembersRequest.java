/*
 * Holds a request naming a session, a group and a list of user ids, compares and hashes it by
 * those three values, and serializes it through the protocol object's write calls. write emits
 * only the fields that are set, each tagged with its field number and a type code, and then always
 * writes the stop marker so a reader can tell where the struct ends.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import java.util.List;

public final class AreGroupMembersRequest {
    public String sessionId;
    public String groupId;
    public List<String> userIds;
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof AreGroupMembersRequest)) return false;
        
        AreGroupMembersRequest other = (AreGroupMembersRequest)o;
        // A field matches when both sides are null or equals holds, so a null field never equals a
        // set one; userIds compares as lists, so element order and duplicates both matter.
        return (sessionId == other.sessionId || (sessionId != null && sessionId.equals(other.sessionId))) &&
               (groupId == other.groupId || (groupId != null && groupId.equals(other.groupId))) &&
               (userIds == other.userIds || (userIds != null && userIds.equals(other.userIds)));
    }

    @Override
    public final int hashCode() {
        int hash = 0x01000193;
        // Each step XORs one field's hash into the running value and multiplies, with int overflow
        // wrapping silently; because earlier steps are multiplied again, swapping the values of
        // sessionId and groupId generally changes the result.
        hash = (hash ^ (sessionId == null ? 0 : sessionId.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (groupId == null ? 0 : groupId.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (userIds == null ? 0 : userIds.hashCode())) * 0x811c9dc5;
        return hash;
    }

    @Override
    public final String toString() {
        return "AreGroupMembersRequest" + "{" + 
            "sessionId=" + this.sessionId + ", " + 
            "groupId=" + this.groupId + ", " + 
            "userIds=" + this.userIds + 
        "}";
    }

    public static void write(ProtocolReader protocol, AreGroupMembersRequest s) {
        // A null field is left out entirely rather than written as an empty string, so a reader
        // sees it as absent.
        if (s.sessionId != null) {
            protocol.writeFieldBegin(1, (byte) 0x0B);
            protocol.writeString(s.sessionId);
        }
        if (s.groupId != null) {
            protocol.writeFieldBegin(2, (byte) 0x0B);
            protocol.writeString(s.groupId);
        }
        if (s.userIds != null) {
            protocol.writeFieldBegin(3, (byte) 0x0F);
            // The list header gives the element code 0x0B, the same code the string fields use,
            // and the exact count; an empty list still writes a header with size 0 and no
            // elements.
            protocol.writeListBegin((byte) 0x0B, s.userIds.size());
            
            for (String v0 : s.userIds) {
                protocol.writeString(v0);
            }
        }
        protocol.writeFieldStop();
    }
}
