/*
 * Carries a session id and a set of user ids and encodes them as a field-tagged binary struct.
 * Each non-null field is written as a header with its field id and type id, then its value, and a
 * stop marker closes the struct.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

import java.util.Set;

public final class AreFriendsRequest {

    public String sessionId;
    public Set<String> userIds;

    public AreFriendsRequest() {
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof AreFriendsRequest)) return false;

        final AreFriendsRequest other = (AreFriendsRequest) o;

        return (this.sessionId == other.sessionId || (this.sessionId != null && this.sessionId.equals(other.sessionId))) &&
                (this.userIds == other.userIds || (this.userIds != null && this.userIds.equals(other.userIds)));
    }

    @Override
    public final int hashCode() {
        // FNV-1a style combination of the field hashes
        int result = 0x01000193;
        result = (result ^ (this.sessionId == null ? 0 : this.sessionId.hashCode())) * -2128831035;
        result = (result ^ (this.userIds == null ? 0 : this.userIds.hashCode())) * -2128831035;

        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("AreFriendsRequest{");
        sb.append("sessionId=").append(this.sessionId);
        sb.append(", userIds=").append(this.userIds);
        sb.append('}');

        return sb.toString();
    }

    public static void write(final Protocol p, final AreFriendsRequest s) {
        if (s.sessionId != null) {
            p.writeFieldBegin((short) 1, (byte) 11);
            p.writeString(s.sessionId);
        }

        if (s.userIds != null) {
            p.writeFieldBegin((short) 2, (byte) 14);
            // The set header records element type 11 (string) and the count. The loop must then
            // write exactly that many strings, in the set's own iteration order.
            p.writeSetBegin(
                    (byte) 11,
                    s.userIds.size());

            for (final String userId : s.userIds) {
                p.writeString(userId);
            }
        }

        // The stop marker is written even when both fields are null, giving an empty struct.
        p.writeFieldStop();
    }


}
