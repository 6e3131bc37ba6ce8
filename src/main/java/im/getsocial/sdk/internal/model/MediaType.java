/*
 * Maps the two media kinds to fixed integer codes and back. findByValue returns null for any code
 * other than 0 or 1, so callers must handle an unknown code.
 */
package im.getsocial.sdk.internal.model;

public enum MediaType {
   IMAGE(0),
   VIDEO(1);

   public final int value;

   private MediaType(int value) {
      this.value = value;
   }

   public static im.getsocial.sdk.internal.model.MediaType findByValue(int value) {
      switch(value) {
         case 0:
            return IMAGE;
         case 1:
            return VIDEO;
         default:
            return null;
      }
   }
}
