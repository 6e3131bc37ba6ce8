/*
 * Reads a response carrying one optional integer, the total followed count, from a ProtocolReader.
 * read() loops on field headers until one has type 0. It stores field 1 only when its type is 8,
 * reading it as a 32-bit int. Every other field is skipped, so extra or mistyped data does not
 * break decoding. toString, equals and hashCode all work on that single field.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class UnfollowEntitiesResponse {
   public Integer totalFollowedEntitiesCount;

   public static im.getsocial.sdk.internal.model.UnfollowEntitiesResponse read(ProtocolReader iprot) {
      im.getsocial.sdk.internal.model.UnfollowEntitiesResponse struct = new im.getsocial.sdk.internal.model.UnfollowEntitiesResponse();

      while(true) {
         FieldHeader field = iprot.readFieldHeader();
         if(field.type == 0) {
            return struct;
         }

         switch(field.id) {
            case 1:
               if(field.type == 8) {
                  // Left null when field 1 is absent or mistyped, so callers can tell a count that
                  // was not sent apart from zero.
                  struct.totalFollowedEntitiesCount = Integer.valueOf(iprot.readI32());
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
      StringBuilder sb = new StringBuilder("UnfollowEntitiesResponse{");
      sb.append("totalFollowedEntitiesCount=").append(this.totalFollowedEntitiesCount);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(!(obj instanceof im.getsocial.sdk.internal.model.UnfollowEntitiesResponse)) {
         return false;
      } else {
         im.getsocial.sdk.internal.model.UnfollowEntitiesResponse that = (im.getsocial.sdk.internal.model.UnfollowEntitiesResponse)obj;
         return this.totalFollowedEntitiesCount == that.totalFollowedEntitiesCount || this.totalFollowedEntitiesCount != null && this.totalFollowedEntitiesCount.equals(that.totalFollowedEntitiesCount);
      }
   }

   public int hashCode() {
      // FNV-style combination of the field hashes
      int code = 0x1000193;
      // Integer 0 also has hash code 0. A zero count and a null count therefore share a hash,
      // while equals still tells them apart.
      code ^= this.totalFollowedEntitiesCount != null?this.totalFollowedEntitiesCount.hashCode():0;
      code *= -2128831035;
      return code;
   }
}
