/*
 * Holds the fields of a latency-tracking request, serializes them through the protocol object
 * passed to write, and gives value-based toString, equals and hashCode. write emits only the
 * non-null fields. Each one goes out as a field header (id 1 to 4 with a type code) followed by
 * its value. The method always closes with a field stop, so an all-null request writes just the
 * stop marker.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class TrackLatencyRequest {
   public String sessionId;

   public String rpc;

   public Long latency;

   public Long connectionLatency;

   public static void write(ProtocolReader oprot, im.getsocial.sdk.internal.model.TrackLatencyRequest struct) {
      if(struct.sessionId != null) {
         oprot.writeFieldBegin(1, (byte)11);
         oprot.writeString(struct.sessionId);
      }

      if(struct.rpc != null) {
         oprot.writeFieldBegin(2, (byte)11);
         oprot.writeString(struct.rpc);
      }

      // The Long is unboxed only after the null check, because calling longValue() on a null field
      // would throw.
      if(struct.latency != null) {
         oprot.writeFieldBegin(3, (byte)10);
         oprot.writeI64(struct.latency.longValue());
      }

      if(struct.connectionLatency != null) {
         oprot.writeFieldBegin(4, (byte)10);
         oprot.writeI64(struct.connectionLatency.longValue());
      }

      // Written even when no field was, so the receiving side always sees where the struct ends.
      oprot.writeFieldStop();
   }

   public String toString() {
      StringBuilder sb = new StringBuilder("TrackLatencyRequest{");
      sb.append("sessionId=").append(this.sessionId);
      sb.append(", rpc=").append(this.rpc);
      sb.append(", latency=").append(this.latency);
      sb.append(", connectionLatency=").append(this.connectionLatency);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(!(obj instanceof im.getsocial.sdk.internal.model.TrackLatencyRequest)) {
         return false;
      } else {
         im.getsocial.sdk.internal.model.TrackLatencyRequest that = (im.getsocial.sdk.internal.model.TrackLatencyRequest)obj;
         // The == test only catches the same reference or both null. Boxed Longs with equal values
         // can be distinct objects, so equals decides the remaining cases.
         return (this.sessionId == that.sessionId || this.sessionId != null && this.sessionId.equals(that.sessionId)) && (this.rpc == that.rpc || this.rpc != null && this.rpc.equals(that.rpc)) && (this.latency == that.latency || this.latency != null && this.latency.equals(that.latency)) && (this.connectionLatency == that.connectionLatency || this.connectionLatency != null && this.connectionLatency.equals(that.connectionLatency));
      }
   }

   public int hashCode() {
      // FNV-style combination of the field hashes
      int code = 0x1000193;
      code ^= this.sessionId != null?this.sessionId.hashCode():0;
      code *= -2128831035;
      code ^= this.rpc != null?this.rpc.hashCode():0;
      code *= -2128831035;
      code ^= this.latency != null?this.latency.hashCode():0;
      code *= -2128831035;
      code ^= this.connectionLatency != null?this.connectionLatency.hashCode():0;
      code *= -2128831035;
      return code;
   }
}
