/*
 * Encodes and decodes an action as a struct in the Protocol layout. write emits only the fields
 * that are non-null, then the stop byte. read loops over field headers until that stop. It accepts
 * a field only when both its id and its type match, and skips anything else with FieldSkipper so
 * the stream stays aligned.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Wire model of an action: field 1 its type, field 2 its data.
 */
public final class Action2 {

    public String type;
    public Map<String, String> data;

    public static void write(final Protocol p, final Action2 s) {
        if (s.type != null) {
            // Type 11 is STRING in ProtocolReader's ids.
            p.writeFieldBegin(1, (byte) 11);
            p.writeString(s.type);
        }

        if (s.data != null) {
            // Type 13 is MAP, with string keys and values (11, 11) and the entry count written
            // before the entries.
            p.writeFieldBegin(2, (byte) 13);
            p.writeMapBegin((byte) 11, (byte) 11, s.data.size());
            for (final Map.Entry<String, String> entry : s.data.entrySet()) {
                p.writeString(entry.getKey());
                p.writeString(entry.getValue());
            }
        }

        p.writeFieldStop();
    }

    public static Action2 read(final Protocol p) {
        final Action2 result = new Action2();

        while (true) {
            final FieldHeader header = p.readFieldHeader();

            // a type id of 0 marks the end of the struct
            if (header.type == 0) {
                break;
            }

            // A field 1 sent with any type other than string falls to the skip branch, leaving
            // type null.
            if (header.id == 1 && header.type == 11) {
                result.type = p.readString();
            } else if (header.id == 2 && header.type == 13) {
                final MapHeader mapHeader = p.readMapHeader();
                // The map is sized from the entry count. An empty map (size 0) still gives a
                // non-null, empty data.
                result.data = new HashMap<>(mapHeader.size);
                for (int i = 0; i < mapHeader.size; i++) {
                    // The key is read before its value, the order write uses. A repeated key keeps
                    // its last value.
                    final String key = p.readString();
                    result.data.put(key, p.readString());
                }
            } else {
                // Fields with unknown ids or unexpected types are read past so that the next
                // header is found.
                FieldSkipper.skip(p, header.type);
            }
        }

        return result;
    }
}
