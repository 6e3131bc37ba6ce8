/*
 * Has no fields. toString prints ids, purpose, appId and typ as null every time, any two instances
 * are equal, and hashCode returns one constant, which keeps it consistent with that equals.
 */
package im.getsocial.sdk.internal.model;

public final class UploadParams {
   public String toString() {
      StringBuilder sb = new StringBuilder("THUploadParams{");
      sb.append("ids=").append((Object)null);
      sb.append(", purpose=").append((Object)null);
      sb.append(", appId=").append((String)null);
      sb.append(", typ=").append((Object)null);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      return this == obj?true:(obj == null?false:obj instanceof im.getsocial.sdk.internal.model.UploadParams);
   }

   public int hashCode() {
      return 2071361763;
   }
}
