/*
 * Maps invite kinds to the integers used on the wire; findByValue turns a wire number back into a
 * constant and returns null for anything other than 1 or 2.
 */
package im.getsocial.sdk.internal.model;

public enum InviteType {
   
   SMART_INVITE(1),
   
   MARKETING_CAMPAIGN(2);
   
   public final int value;
   
   InviteType(final int value) {
      this.value = value;
   }
   
   public static InviteType findByValue(final int value) {
      switch(value) {
         
         case 1:
            return SMART_INVITE;
            
         case 2:
            return MARKETING_CAMPAIGN;
            
         default:
            return null;
      }
   }
}
