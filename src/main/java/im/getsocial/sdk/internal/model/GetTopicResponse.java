/*
 * Holds one decoded topic from a server reply and rebuilds itself from a Thrift field stream. read
 * loops over field headers until the stop marker. It hands field 1 to Topic2.read when that field
 * carries a struct and skips everything else, so equality, hashing and printing all depend on the
 * single topic field.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class GetTopicResponse {
    
    /**
     * Null when the reply had no field 1 or had it with a non-struct type; read never fails
     * because the field is absent.
     */
    public Topic2 topic;
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof GetTopicResponse)) {
            return false;
        }
        final GetTopicResponse that = (GetTopicResponse) other;
        return (this.topic == that.topic || (this.topic != null && this.topic.equals(that.topic)));
    }
    
    @Override
    public final int hashCode() {
        // Mixes the topic hash by XOR then multiply with int overflow; a null topic counts as 0,
        // so an empty response hashes to 84696351.
        int hashCode = 16777619;
        hashCode ^= (this.topic == null ? 0 : this.topic.hashCode());
        hashCode *= -2128831035;
        return hashCode;
    }
    
    @Override
    public final String toString() {
        return "GetTopicResponse{" +
                "topic=" + topic +
                '}';
    }
    
    /**
     * Expects the reader at the struct's first field header and leaves it just past the stop
     * marker, so a caller can keep reading after it.
     */
    public static GetTopicResponse read(final Protocol reader) {
        final GetTopicResponse instance = new GetTopicResponse();
        while (true) {
            final FieldHeader fieldHeader = reader.readFieldHeader();
            final byte type = fieldHeader.type;
            // Type 0 marks the end of the struct.
            if (type == 0) {
                break;
            }
            switch (fieldHeader.id) {
                case 1:
                    if (type == 12) {
                        instance.topic = Topic2.read(reader);
                        break;
                    }
                    // A field 1 of the wrong type is skipped rather than read, since reading it as
                    // a struct would misalign every later header.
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
