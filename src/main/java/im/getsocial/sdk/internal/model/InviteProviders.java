/*
 * Holds a default invite content and a list of invite providers, decoded from the same
 * field-tagged binary stream as the other models. parse loops over field headers until the end
 * marker. It decodes field 1 as a THInviteContent struct and field 2 as a list whose elements each
 * go through InviteProvider.parse, and it skips everything else. equals and hashCode cover both
 * fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.ArrayList;
import java.util.List;

public final class InviteProviders {
   
   public THInviteContent defaultInviteContent;
   
   
   /**
    * Null when field 2 is absent, and an empty list when it is present with zero elements; equals
    * treats the two as different.
    */
   public List<InviteProvider> providers;
   
   @Override
   public final boolean equals(final Object other) {
      if(this == other) return true; 
      if(null == other) return false; 
      
      if(!(other instanceof InviteProviders)) return false;
      final InviteProviders that = (InviteProviders) other;
      
      return (this.defaultInviteContent == that.defaultInviteContent || 
    		  (null != this.defaultInviteContent && this.defaultInviteContent.equals(that.defaultInviteContent))) && 
             (this.providers == that.providers || 
             (null != this.providers && this.providers.equals(that.providers)));
   }
   
   @Override
   public final int hashCode() {
      // Uses the same seed, XOR and multiply scheme as Chat, applied over the two fields in
      // declaration order.
      int hashcode = 16777619;
      hashcode ^= (null == defaultInviteContent ? 0 : defaultInviteContent.hashCode());
      hashcode *= 0x811C9DC5;
      hashcode ^= (null == providers ? 0 : providers.hashCode());
      hashcode *= 0x811C9DC5;
      return hashcode;
   }
   
   @Override
   public final String toString() {
      final StringBuilder sb = new StringBuilder("THInviteProviders{");
      sb.append("defaultInviteContent=");
      sb.append(defaultInviteContent);
      sb.append(", providers=");
      sb.append(providers);
      sb.append("}");
      return sb.toString();
   }
   
   
   public static InviteProviders parse(final ProtocolReader reader) { 
      final InviteProviders result = new InviteProviders();
      
      while(true) {
         final FieldHeader field = reader.readFieldHeader();
         // type 0 marks the end of the struct
         if(field.type == 0) break;
         
         switch(field.id) {
         
            case 1: {
               // 12: struct
               if(field.type == 12) {
                  result.defaultInviteContent = THInviteContent.read(reader);  
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
               
            case 2: {
               // 15: list
               if(field.type == 15) {
                  // Only the header's size is used: every element is read as an InviteProvider
                  // struct, exactly size times, so a list of 3 consumes three consecutive structs.
                  final ListHeader fieldheader0 = reader.readListHeader();
                  // Presized to the declared count; a negative size makes the ArrayList
                  // constructor throw IllegalArgumentException.
                  result.providers = new ArrayList<>(fieldheader0.size);
                  for(int i = 0; i < fieldheader0.size; i++) {
                     result.providers.add(InviteProvider.parse(reader));
                  }
               } else {
                  FieldSkipper.skip(reader, field.type);
               }
               break;
            }
            
            default: {
               FieldSkipper.skip(reader, field.type);
               break;
            }
         }
      }
      
      return result;
   }
}
