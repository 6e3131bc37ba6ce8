/*
 * Empty response value whose decoder consumes a struct without keeping anything; all instances are
 * equal and share one fixed hash.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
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
        // Each field's value is skipped until the stop marker.
        FieldHeader header;
        while ((header = reader.readFieldHeader()).type != 0) {
            FieldSkipper.skip(reader, header.type);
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
