/*
 * Decodes four optional 64-bit values named wifi, lte, tg and other from a ProtocolReader, and
 * compares and hashes them by value. read() loops over field headers until one has type 0. It
 * stores ids 1 to 4 only when the header type is 10, reading each value with readI64. A mismatched
 * type or any other id is skipped. Fields not present stay null, so callers need their own
 * fallback for a missing value.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class UploadChunkSize {
   public Long wifi;

   public Long lte;

   public Long tg;

   public Long other;

   public static im.getsocial.sdk.internal.model.UploadChunkSize read(ProtocolReader iprot) {
      im.getsocial.sdk.internal.model.UploadChunkSize struct = new im.getsocial.sdk.internal.model.UploadChunkSize();

      while(true) {
         FieldHeader field = iprot.readFieldHeader();
         if(field.type == 0) {
            return struct;
         }

         // The four cases differ only in the target field. A new field needs its own case with its
         // id and expected type, or its bytes will simply be skipped.
         switch(field.id) {
            case 1:
               if(field.type == 10) {
                  struct.wifi = Long.valueOf(iprot.readI64());
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 2:
               if(field.type == 10) {
                  struct.lte = Long.valueOf(iprot.readI64());
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 3:
               if(field.type == 10) {
                  struct.tg = Long.valueOf(iprot.readI64());
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 4:
               if(field.type == 10) {
                  struct.other = Long.valueOf(iprot.readI64());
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
      // The printed prefix is THUploadChunkSize rather than the class name.
      StringBuilder sb = new StringBuilder("THUploadChunkSize{");
      sb.append("wifi=").append(this.wifi);
      sb.append(", lte=").append(this.lte);
      sb.append(", tg=").append(this.tg);
      sb.append(", other=").append(this.other);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(!(obj instanceof im.getsocial.sdk.internal.model.UploadChunkSize)) {
         return false;
      } else {
         im.getsocial.sdk.internal.model.UploadChunkSize that = (im.getsocial.sdk.internal.model.UploadChunkSize)obj;
         // Fields are compared null-safely one by one, so two instances with all four values null
         // are equal.
         return (this.wifi == that.wifi || this.wifi != null && this.wifi.equals(that.wifi)) && (this.lte == that.lte || this.lte != null && this.lte.equals(that.lte)) && (this.tg == that.tg || this.tg != null && this.tg.equals(that.tg)) && (this.other == that.other || this.other != null && this.other.equals(that.other));
      }
   }

   public int hashCode() {
      // FNV-style combination of the field hashes
      int code = 0x1000193;
      code ^= this.wifi != null?this.wifi.hashCode():0;
      // Long.hashCode folds the high and low 32 bits together, so values that differ only in their
      // high bits can share a hash. Example: wifi = 1 hashes to 1, so code becomes 0x1000193 ^ 1 =
      // 0x1000192 before the multiply.
      code *= -2128831035;
      code ^= this.lte != null?this.lte.hashCode():0;
      code *= -2128831035;
      code ^= this.tg != null?this.tg.hashCode():0;
      code *= -2128831035;
      code ^= this.other != null?this.other.hashCode():0;
      code *= -2128831035;
      return code;
   }
}
