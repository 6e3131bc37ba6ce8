/*
 * Holds a session id and a Pagination struct, compares and hashes them by value, and writes the
 * set fields as numbered protocol fields followed by a stop marker, handing the nested struct's
 * contents to Pagination.write.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class GetSuggestedFriendsRequest {
    public String sessionId;
    public Pagination pagination;
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof GetSuggestedFriendsRequest)) return false;
        
        GetSuggestedFriendsRequest other = (GetSuggestedFriendsRequest)o;
        // pagination is compared with its own equals, so the result depends on how Pagination
        // defines equality; null matches only null.
        return (sessionId == other.sessionId || (sessionId != null && sessionId.equals(other.sessionId))) &&
               (pagination == other.pagination || (pagination != null && pagination.equals(other.pagination)));
    }

    @Override
    public final int hashCode() {
        int hash = 0x01000193;
        hash = (hash ^ (sessionId == null ? 0 : sessionId.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (pagination == null ? 0 : pagination.hashCode())) * 0x811c9dc5;
        return hash;
    }

    @Override
    public final String toString() {
        return "GetSuggestedFriendsRequest" + "{" + 
            "sessionId=" + this.sessionId + ", " + 
            "pagination=" + this.pagination + 
        "}";
    }

    public static void write(ProtocolReader protocol, GetSuggestedFriendsRequest s) {
        if (s.sessionId != null) {
            protocol.writeFieldBegin(1, (byte) 0x0B);
            protocol.writeString(s.sessionId);
        }
        if (s.pagination != null) {
            // Code 0x0C marks a nested struct; Pagination.write must leave the protocol ready for
            // the outer stop marker written below.
            protocol.writeFieldBegin(2, (byte) 0x0C);
            Pagination.write(protocol, s.pagination);
        }
        // Written even when both fields are null, giving an empty struct.
        protocol.writeFieldStop();
    }
}
