/*
 * Has no fields. toString always prints limit and name as null under the THUsersQuery label, every
 * instance equals every other, and all share one constant hash.
 */
package im.getsocial.sdk.internal.model;

public final class UsersQuery2 {
   public String toString() {
      StringBuilder sb = new StringBuilder("THUsersQuery{");
      sb.append("limit=").append((Object)null);
      sb.append(", name=").append((String)null);
      sb.append("}");
      return sb.toString();
   }

   public boolean equals(Object obj) {
      return this == obj?true:(obj == null?false:obj instanceof im.getsocial.sdk.internal.model.UsersQuery2);
   }

   public int hashCode() {
      return 1174645723;
   }
}
