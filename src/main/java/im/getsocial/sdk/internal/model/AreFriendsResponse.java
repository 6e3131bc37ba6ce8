/*
 * Decodes a response that holds a map from string keys to booleans out of a ProtocolReader field
 * stream, and gives it value-based toString, equals and hashCode. read() loops over field headers
 * until one has type 0. It fills result only from field 1 when that field arrives with type 13.
 * Every other field is skipped, so unknown or mistyped fields do not stop decoding, and result
 * stays null if field 1 never comes.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.HashMap;
import java.util.Map;

public final class AreFriendsResponse {
   public Map<String, Boolean> result;

   public static im.getsocial.sdk.internal.model.AreFriendsResponse read(ProtocolReader iprot) {
      im.getsocial.sdk.internal.model.AreFriendsResponse struct = new im.getsocial.sdk.internal.model.AreFriendsResponse();

      while(true) {
         FieldHeader field = iprot.readFieldHeader();
         if(field.type == 0) {
            return struct;
         }

         switch(field.id) {
            case 1:
               if(field.type == 13) {
                  // The map header gives the entry count up front. Each entry is read as a string
                  // key and then a boolean value, in that order. The loop must consume exactly
                  // size pairs so the next field header is read from the right position. A
                  // duplicate key keeps the later value.
                  MapHeader mapHeader = iprot.readMapHeader();
                  Map<String, Boolean> map = new HashMap<>(mapHeader.size);

                  for(int i = 0; i < mapHeader.size; ++i) {
                     map.put(iprot.readString(), Boolean.valueOf(iprot.readBool()));
                  }

                  // Assigned only after the whole map is read. If field 1 appears twice, the later
                  // map replaces the earlier one.
                  struct.result = map;
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            default:
               FieldSkipper.skip(iprot, field.type);
         }
      }
   }

   public String toString() {
      StringBuilder sb = new StringBuilder("AreFriendsResponse{");
      sb.append("result=").append(this.result);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(!(obj instanceof im.getsocial.sdk.internal.model.AreFriendsResponse)) {
         return false;
      } else {
         im.getsocial.sdk.internal.model.AreFriendsResponse that = (im.getsocial.sdk.internal.model.AreFriendsResponse)obj;
         // Two null results count as equal. Otherwise the maps compare entry by entry, regardless
         // of insertion order.
         return this.result == that.result || this.result != null && this.result.equals(that.result);
      }
   }

   public int hashCode() {
      // FNV-style combination of the field hashes
      int code = 0x1000193;
      code ^= this.result != null?this.result.hashCode():0;
      code *= -2128831035;
      return code;
   }
}
