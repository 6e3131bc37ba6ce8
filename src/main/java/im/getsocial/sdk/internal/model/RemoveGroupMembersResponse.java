/*
 * Represents an empty response: read builds an instance while consuming the incoming struct.
 * Because there are no fields, every instance equals every other, hashes to one constant and
 * prints as RemoveGroupMembersResponse{}.
 */
package im.getsocial.sdk.internal.model;

public final class RemoveGroupMembersResponse {

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof RemoveGroupMembersResponse)) return false;

    return true;
  }

  public static RemoveGroupMembersResponse read(im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader iprot) {
    RemoveGroupMembersResponse elem = new RemoveGroupMembersResponse();
    // consumes field headers up to the stop marker
    while (iprot.readFieldBegin().type != 0) {
    }
    return elem;
  }

  @Override
  public final int hashCode() {
    // A single constant is consistent with equals, which treats all instances as equal.
    return 16777619;
  }

  @Override
  public final String toString() {
    StringBuilder delivery = new StringBuilder("RemoveGroupMembersResponse");
    delivery.append("{");

    delivery.append("}");
    return delivery.toString();
  }
}
