/*
 * Represents a response with no fields: every instance equals every other, all hash to the same
 * constant and each prints as empty braces. read still consumes a whole struct from the protocol,
 * discarding every field it meets, so the stream is left just past the stop marker.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class CreateReactionResponse {
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof CreateReactionResponse)) return false;
        
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = 0x01000193;
        
        return hash;
    }

    @Override
    public final String toString() {
        return "CreateReactionResponse" + "{" + 
        "}";
    }

    public static CreateReactionResponse read(ProtocolReader protocol) {
        CreateReactionResponse s = new CreateReactionResponse();
        // reads fields until the stop marker, skipping each field's value
        while (true) {
            FieldHeader f = protocol.readFieldHeader();
            // A header of type 0 carries no value, so the loop exits without calling the skipper;
            // any other header must have its value skipped or the next header read would start
            // mid-value.
            if (f.type == 0) {
                break;
            }
            FieldSkipper.skip(protocol, f.type);
        }
        return s;
    }
}
