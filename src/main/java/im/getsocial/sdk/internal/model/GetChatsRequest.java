/*
 * Outgoing request for a page of chats, carrying a session id and optional pagination. write emits
 * only the non-null fields as numbered Thrift fields and then the stop marker. equals and hashCode
 * cover both fields. hashCode and toString also account for orderBy and memberUserId, which this
 * class never holds, as null.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

public final class GetChatsRequest {
    
    public String sessionId;
    
    public Pagination pagination;
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof GetChatsRequest)) {
            return false;
        }
        final GetChatsRequest that = (GetChatsRequest) other;
        return (this.sessionId == that.sessionId || (this.sessionId != null && this.sessionId.equals(that.sessionId))) && (this.pagination == that.pagination || (this.pagination != null && this.pagination.equals(that.pagination)));
    }
    
    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        hashCode ^= (this.sessionId == null ? 0 : this.sessionId.hashCode());
        hashCode *= -2128831035;
        hashCode ^= (this.pagination == null ? 0 : this.pagination.hashCode());
        hashCode *= -2128831035;
        // orderBy and memberUserId are always null and contribute 0.
        hashCode *= -2128831035;
        hashCode *= -2128831035;
        return hashCode;
    }
    
    @Override
    public final String toString() {
        return "GetChatsRequest{" +
                "sessionId=" + sessionId +
                ", pagination=" + pagination +
                ", orderBy=" + null +
                ", memberUserId=" + null +
                '}';
    }
    
    /**
     * instance must be non-null; fields are written in id order, with field 1 as a string and
     * field 2 as a nested struct.
     */
    public static void write(final Protocol writer, final GetChatsRequest instance) {
        // A null field is left off the wire entirely, so the receiver sees it as absent rather
        // than empty.
        if (instance.sessionId != null) {
            writer.writeFieldHeader(1, (byte) 11);
            writer.writeString(instance.sessionId);
        }
        if (instance.pagination != null) {
            writer.writeFieldHeader(2, (byte) 12);
            Pagination.write(writer, instance.pagination);
        }
        // The stop marker must follow the last field, or a reader would keep consuming headers
        // past this struct.
        writer.writeFieldStop();
    }
}
