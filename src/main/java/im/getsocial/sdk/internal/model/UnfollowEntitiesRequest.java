/*
 * Serializes an unfollow request through the protocol object given to write: a session string, an
 * integer entity type and a set of entity id strings. Null fields are left out. The set is written
 * as a type-14 field whose body is a collection header, carrying element type 11 and the set size,
 * followed by each id as a string. The closing field stop is written in every case.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import java.util.Set;

public final class UnfollowEntitiesRequest {
   public String sessionId;

   public Integer entityType;

   public Set<String> entityIds;

   public static void write(ProtocolReader oprot, im.getsocial.sdk.internal.model.UnfollowEntitiesRequest struct) {
      if(struct.sessionId != null) {
         oprot.writeFieldBegin(1, (byte)11);
         oprot.writeString(struct.sessionId);
      }

      if(struct.entityType != null) {
         oprot.writeFieldBegin(2, (byte)8);
         oprot.writeI32(struct.entityType.intValue());
      }

      if(struct.entityIds != null) {
         oprot.writeFieldBegin(3, (byte)14);
         // The size is written before iterating, so the set must not change during write.
         // Otherwise the count would not match the strings that follow. The ids go out in the
         // set's own iteration order.
         oprot.writeListBegin((byte)11, struct.entityIds.size());

         for(String entityId : struct.entityIds) {
            oprot.writeString(entityId);
         }
      }

      oprot.writeFieldStop();
   }

   public String toString() {
      StringBuilder sb = new StringBuilder("UnfollowEntitiesRequest{");
      sb.append("sessionId=").append(this.sessionId);
      sb.append(", entityType=").append(this.entityType);
      sb.append(", entityIds=").append(this.entityIds);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(!(obj instanceof im.getsocial.sdk.internal.model.UnfollowEntitiesRequest)) {
         return false;
      } else {
         im.getsocial.sdk.internal.model.UnfollowEntitiesRequest that = (im.getsocial.sdk.internal.model.UnfollowEntitiesRequest)obj;
         // Set equality ignores order, so two requests with the same ids in a different order are
         // equal.
         return (this.sessionId == that.sessionId || this.sessionId != null && this.sessionId.equals(that.sessionId)) && (this.entityType == that.entityType || this.entityType != null && this.entityType.equals(that.entityType)) && (this.entityIds == that.entityIds || this.entityIds != null && this.entityIds.equals(that.entityIds));
      }
   }

   public int hashCode() {
      // FNV-style combination of the field hashes
      int code = 0x1000193;
      code ^= this.sessionId != null?this.sessionId.hashCode():0;
      code *= -2128831035;
      code ^= this.entityType != null?this.entityType.hashCode():0;
      code *= -2128831035;
      code ^= this.entityIds != null?this.entityIds.hashCode():0;
      code *= -2128831035;
      return code;
   }
}
