/*
 * Empty response value whose decoder consumes a struct without keeping anything; all instances are
 * equal and share one fixed hash.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

public final class DeleteActivitiesResponse {
    
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        return other instanceof DeleteActivitiesResponse;
    }
    
    public static DeleteActivitiesResponse read(final Protocol reader) {
        final DeleteActivitiesResponse instance = new DeleteActivitiesResponse();
        // Only header bytes are read here and never field values, so the input is expected to
        // reach its stop marker with no fields in between.
        while (reader.readFieldHeader().type != 0) {
            // NO OP
        }
        return instance;
    }
    
    @Override
    public final int hashCode() {
        final int hashCode = 16777619;
        return hashCode;
    }
    
    @Override
    public final String toString() {
        return "DeleteActivitiesResponse{}";
    }
}
