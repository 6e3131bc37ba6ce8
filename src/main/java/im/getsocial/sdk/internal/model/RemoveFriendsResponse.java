/*
 * Holds an optional friend count read from a field-tagged stream, with the same shape as
 * AddFriendsResponse but as a distinct type, so instances of the two never compare equal even with
 * equal counts.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

/**
 * RemoveFriendsResponse
 */
public final class RemoveFriendsResponse {
    /**
     * Stays null if field 1 never arrives or arrives with a non-i32 type.
     */
    public Integer numberOfFriends;

    public RemoveFriendsResponse() {
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RemoveFriendsResponse)) {
            return false;
        }
        final RemoveFriendsResponse that = (RemoveFriendsResponse) obj;

        // Two instances are equal when both counts are null or both hold the same int value;
        // Integer.equals compares values, not identities.
        return (this.numberOfFriends == that.numberOfFriends || this.numberOfFriends != null && this.numberOfFriends.equals(that.numberOfFriends));
    }

    @Override
    public int hashCode() {
        int hash = 16777619;
        hash ^= numberOfFriends == null ? 0 : numberOfFriends.hashCode();
        hash *= 0x811C9DC5;
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RemoveFriendsResponse");
        sb.append("{numberOfFriends=").append(numberOfFriends);
        sb.append("}");
        return sb.toString();
    }

    /**
     * Consumes headers until the stop marker; id 1 of type 8 fills the count and everything else
     * is skipped, so a struct with no fields decodes to a null count.
     */
    public static RemoveFriendsResponse read(final ProtocolReader protocol) {
        RemoveFriendsResponse struct = new RemoveFriendsResponse();
        while (true) {
            final FieldHeader header = protocol.readFieldHeader();
            // header.type codes: 0 stop, 8 i32
            if (header.type == 0) {
                break;
            }
            switch (header.id) {
            case 1:
                if (header.type == 8) {
                    struct.numberOfFriends = protocol.readI32();
                }
                else {
                    FieldSkipper.skip(protocol, header.type);
                }
                break;
            default:
                FieldSkipper.skip(protocol, header.type);
            break;
            }
        }
        return struct;
    }
}
