/*
 * Models a chat-members request that carries no state: equals, hashCode and toString treat every
 * instance alike, and the text form prints null for each listed name.
 */
package im.getsocial.sdk.internal.model;

public final class GetChatMembersRequest {
  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof GetChatMembersRequest)) {
      return false;
    }
    // Any other non-null instance reaches this line, so all instances compare equal, which matches
    // the fixed hash.
    return true;
  }

  @Override
  public final int hashCode() {
    // Constant: this request carries no fields.
    return 1210879623;
  }

  @Override
  public final String toString() {
    return "GetChatMembersRequest{" + "sessionId=" + null + ", " + "id=" + null + ", " + "pagination="
        + null + '}';
  }
}
