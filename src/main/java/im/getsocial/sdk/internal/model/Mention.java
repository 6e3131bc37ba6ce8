/*
 * Represents a mention struct with no fields, so its value methods treat every instance alike.
 */
package im.getsocial.sdk.internal.model;

public final class Mention {
   
   // This struct carries no fields: all instances are equal and every value prints as null.
   
   @Override
   public final boolean equals(final Object other) {
      if(this == other) return true; 
      if(null == other) return false; 
      
      if(!(other instanceof Mention)) return false;
      return true;
   }
   
   @Override
   public final int hashCode() {
      // A constant hash keeps hashCode consistent with equals, where any two Mention objects are
      // equal; in hash collections they all share one bucket.
      return 2071361763;
   }
   
   @Override
   public final String toString() {
      final StringBuilder sb = new StringBuilder("THMention{");
      sb.append("startIdx=");
      // The casts select StringBuilder's Object and String overloads, and both append the text
      // null.
      sb.append((Object) null);
      sb.append(", endIdx=");
      sb.append((Object) null);
      sb.append(", userId=");
      sb.append((String) null);
      sb.append(", type=");
      sb.append((String) null);
      sb.append("}");
      return sb.toString();
   }
}
