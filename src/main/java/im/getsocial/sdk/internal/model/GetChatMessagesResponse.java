/*
 * Decodes a page of chat messages together with authors keyed by string, an optional total count
 * and three cursors for previous, next and polling positions. read walks field headers until the
 * stop marker, checks each field's wire type against what its id expects and skips anything else,
 * so a missing or mistyped field leaves that member null. Messages and author values come from
 * ChatMessage2.read and User2.read, which consume their structs from the same protocol in place.
 * equals and hashCode treat all six fields by value.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GetChatMessagesResponse {
    public List<ChatMessage2> messages;
    public Map<String, User2> authors;
    public Integer totalNumber;
    public String previousCursor;
    public String nextCursor;
    public String pollingCursor;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof GetChatMessagesResponse)) return false;
        
        GetChatMessagesResponse other = (GetChatMessagesResponse)o;
        // totalNumber is an Integer compared with equals, so two separately boxed equal counts
        // still match; null fields match only null.
        return (messages == other.messages || (messages != null && messages.equals(other.messages))) &&
               (authors == other.authors || (authors != null && authors.equals(other.authors))) &&
               (totalNumber == other.totalNumber || (totalNumber != null && totalNumber.equals(other.totalNumber))) &&
               (previousCursor == other.previousCursor || (previousCursor != null && previousCursor.equals(other.previousCursor))) &&
               (nextCursor == other.nextCursor || (nextCursor != null && nextCursor.equals(other.nextCursor))) &&
               (pollingCursor == other.pollingCursor || (pollingCursor != null && pollingCursor.equals(other.pollingCursor)));
    }

    @Override
    public final int hashCode() {
        int hash = 0x01000193;
        // Each field is XORed in and multiplied in a fixed order with wrapping int overflow, so
        // keeping this order in step with equals keeps equal objects hashing equally.
        hash = (hash ^ (messages == null ? 0 : messages.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (authors == null ? 0 : authors.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (totalNumber == null ? 0 : totalNumber.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (previousCursor == null ? 0 : previousCursor.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (nextCursor == null ? 0 : nextCursor.hashCode())) * 0x811c9dc5;
        hash = (hash ^ (pollingCursor == null ? 0 : pollingCursor.hashCode())) * 0x811c9dc5;
        return hash;
    }

    @Override
    public final String toString() {
        return "GetChatMessagesResponse" + "{" + 
            "messages=" + this.messages + ", " + 
            "authors=" + this.authors + ", " + 
            "totalNumber=" + this.totalNumber + ", " + 
            "previousCursor=" + this.previousCursor + ", " + 
            "nextCursor=" + this.nextCursor + ", " + 
            "pollingCursor=" + this.pollingCursor + 
        "}";
    }

    public static GetChatMessagesResponse read(ProtocolReader protocol) {
        GetChatMessagesResponse s = new GetChatMessagesResponse();
        while (true) {
            FieldHeader f = protocol.readFieldHeader();
            // Type 0 ends the struct; the returned object holds whatever fields were seen before
            // it.
            if (f.type == 0) {
                break;
            }
            // Ids 1 to 6 fill messages, authors, totalNumber, previousCursor, nextCursor and
            // pollingCursor; any other id is skipped by default.
            switch (f.id) {
            case 1: 
                if (f.type == 0x0F) {
                    ListHeader h0 = protocol.readListHeader();
                    // The list is sized from the header count before reading, and a negative count
                    // makes the ArrayList constructor throw IllegalArgumentException.
                    s.messages = new ArrayList<>(h0.size);
                    
                    for (int i0 = 0; i0 < h0.size; i0++) {
                        s.messages.add(ChatMessage2.read(protocol));
                    }
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 2: 
                if (f.type == 0x0D) {
                    // Each entry reads a string key then a User2 value; a repeated key overwrites
                    // the earlier author, and a negative count makes the HashMap constructor throw
                    // IllegalArgumentException.
                    ContainerHeader h0 = protocol.readMapHeader();
                    s.authors = new HashMap<>(h0.size);
                    
                    for (int i0 = 0; i0 < h0.size; i0++) {
                        String key0 = protocol.readString();
                        User2 val0 = User2.read(protocol);
                        s.authors.put(key0, val0);
                    }
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 3: 
                // Code 0x08 pairs with readI32 here; when the field is absent totalNumber stays
                // null, which is distinct from a count of 0.
                if (f.type == 0x08) {
                    s.totalNumber = protocol.readI32();
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 4: 
                // The three cursors share the same string code and are told apart only by field
                // id, so each stays null on its own if its field is missing.
                if (f.type == 0x0B) {
                    s.previousCursor = protocol.readString();
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 5: 
                if (f.type == 0x0B) {
                    s.nextCursor = protocol.readString();
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            case 6: 
                if (f.type == 0x0B) {
                    s.pollingCursor = protocol.readString();
                } else {
                    FieldSkipper.skip(protocol, f.type);
                }
                break;

            default: 
                // Unknown ids are skipped by type so the reader stays aligned on the next header.
                FieldSkipper.skip(protocol, f.type);
                break;
            }
        }
        return s;
    }
}
