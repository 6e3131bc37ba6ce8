/*
 * Decodes a token record from a ProtocolReader and compares and hashes it by all nine fields. The
 * record holds strings, boxed booleans and three string-to-string maps. read() walks field headers
 * until one has type 0 and dispatches on field ids 1 to 9. Each field is stored only if its header
 * type matches the type that case expects: 11 for strings, 2 for booleans and 13 for maps.
 * Otherwise its bytes are skipped, as they are for any unknown id. Fields never seen stay null, so
 * callers must treat every field as optional.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.HashMap;
import java.util.Map;

public final class TokenInfo {
   public String referrerUserId;

   public String token;

   public String provider;

   public Boolean firstMatch;

   public Map<String, String> linkParams;

   public Map<String, String> internalData;

   public Boolean guaranteedMatch;

   public Map<String, String> originalData;

   public String debug;

   public static im.getsocial.sdk.internal.model.TokenInfo read(ProtocolReader iprot) {
      im.getsocial.sdk.internal.model.TokenInfo struct = new im.getsocial.sdk.internal.model.TokenInfo();

      // Field order in the stream does not matter, because each case writes only its own field. A
      // field id seen twice overwrites the earlier value.
      while(true) {
         FieldHeader field = iprot.readFieldHeader();
         if(field.type == 0) {
            return struct;
         }

         switch(field.id) {
            case 1:
               if(field.type == 11) {
                  struct.referrerUserId = iprot.readString();
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 2:
               if(field.type == 11) {
                  struct.token = iprot.readString();
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 3:
               if(field.type == 11) {
                  struct.provider = iprot.readString();
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 4:
               if(field.type == 2) {
                  // Boxed, so an absent flag stays null and is distinct from false.
                  struct.firstMatch = Boolean.valueOf(iprot.readBool());
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 5:
               if(field.type == 13) {
                  // Each entry is read key first, then value. The loop must read exactly size
                  // pairs, or later field headers would be read from the wrong position. Duplicate
                  // keys keep the last value.
                  MapHeader mapHeader = iprot.readMapHeader();
                  Map<String, String> map = new HashMap<>(mapHeader.size);

                  for(int i = 0; i < mapHeader.size; ++i) {
                     map.put(iprot.readString(), iprot.readString());
                  }

                  struct.linkParams = map;
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 6:
               if(field.type == 13) {
                  // Same key-then-value map layout as field 5, stored separately in internalData.
                  MapHeader mapHeader = iprot.readMapHeader();
                  Map<String, String> map = new HashMap<>(mapHeader.size);

                  for(int i = 0; i < mapHeader.size; ++i) {
                     map.put(iprot.readString(), iprot.readString());
                  }

                  struct.internalData = map;
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 7:
               if(field.type == 2) {
                  struct.guaranteedMatch = Boolean.valueOf(iprot.readBool());
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 8:
               if(field.type == 13) {
                  // Same map layout again for field 8, kept in originalData.
                  MapHeader mapHeader = iprot.readMapHeader();
                  Map<String, String> map = new HashMap<>(mapHeader.size);

                  for(int i = 0; i < mapHeader.size; ++i) {
                     map.put(iprot.readString(), iprot.readString());
                  }

                  struct.originalData = map;
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            case 9:
               if(field.type == 11) {
                  struct.debug = iprot.readString();
               } else {
                  FieldSkipper.skip(iprot, field.type);
               }
               break;
            // Skipping instead of failing lets a payload carry field ids this reader does not
            // handle and still decode the rest.
            default:
               FieldSkipper.skip(iprot, field.type);
         }
      }
   }

   public String toString() {
      // The printed prefix is THTokenInfo, not the class name. Searches through logged output need
      // that label.
      StringBuilder sb = new StringBuilder("THTokenInfo{");
      sb.append("referrerUserId=").append(this.referrerUserId);
      sb.append(", token=").append(this.token);
      sb.append(", provider=").append(this.provider);
      sb.append(", firstMatch=").append(this.firstMatch);
      sb.append(", linkParams=").append(this.linkParams);
      sb.append(", internalData=").append(this.internalData);
      sb.append(", guaranteedMatch=").append(this.guaranteedMatch);
      sb.append(", originalData=").append(this.originalData);
      sb.append(", debug=").append(this.debug);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      } else if(obj == null) {
         return false;
      } else if(!(obj instanceof im.getsocial.sdk.internal.model.TokenInfo)) {
         return false;
      } else {
         im.getsocial.sdk.internal.model.TokenInfo that = (im.getsocial.sdk.internal.model.TokenInfo)obj;
         // Each field is compared null-safely: the same reference or both null counts as equal,
         // otherwise equals is called on this side's value. Maps compare by entries, so the same
         // contents inserted in a different order are still equal.
         return (this.referrerUserId == that.referrerUserId || this.referrerUserId != null && this.referrerUserId.equals(that.referrerUserId)) && (this.token == that.token || this.token != null && this.token.equals(that.token)) && (this.provider == that.provider || this.provider != null && this.provider.equals(that.provider)) && (this.firstMatch == that.firstMatch || this.firstMatch != null && this.firstMatch.equals(that.firstMatch)) && (this.linkParams == that.linkParams || this.linkParams != null && this.linkParams.equals(that.linkParams)) && (this.internalData == that.internalData || this.internalData != null && this.internalData.equals(that.internalData)) && (this.guaranteedMatch == that.guaranteedMatch || this.guaranteedMatch != null && this.guaranteedMatch.equals(that.guaranteedMatch)) && (this.originalData == that.originalData || this.originalData != null && this.originalData.equals(that.originalData)) && (this.debug == that.debug || this.debug != null && this.debug.equals(that.debug));
      }
   }

   public int hashCode() {
      // FNV-style combination of the field hashes
      int code = 0x1000193;
      // Each field is XORed in and then multiplied, in declaration order. A null field contributes
      // 0, and the int multiply wraps silently on overflow. Reordering these steps changes every
      // hash but not equals, so the two stay consistent as long as both cover the same nine
      // fields.
      code ^= this.referrerUserId != null?this.referrerUserId.hashCode():0;
      code *= -2128831035;
      code ^= this.token != null?this.token.hashCode():0;
      code *= -2128831035;
      code ^= this.provider != null?this.provider.hashCode():0;
      code *= -2128831035;
      code ^= this.firstMatch != null?this.firstMatch.hashCode():0;
      code *= -2128831035;
      code ^= this.linkParams != null?this.linkParams.hashCode():0;
      code *= -2128831035;
      code ^= this.internalData != null?this.internalData.hashCode():0;
      code *= -2128831035;
      code ^= this.guaranteedMatch != null?this.guaranteedMatch.hashCode():0;
      code *= -2128831035;
      code ^= this.originalData != null?this.originalData.hashCode():0;
      code *= -2128831035;
      code ^= this.debug != null?this.debug.hashCode():0;
      code *= -2128831035;
      // Example: an all-null record starts at 0x1000193, XORs in 0 nine times and multiplies nine
      // times. Every all-null record therefore gets the same hash, matching equals treating them
      // as equal.
      return code;
   }
}
