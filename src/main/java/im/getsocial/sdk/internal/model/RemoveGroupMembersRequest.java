/*
 * Holds a request to remove users from a group: a session id, a group id and a list of user ids.
 * write serializes these into the field stream; equality and hashing cover the same three fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import java.util.List;

public final class RemoveGroupMembersRequest {

  public String sessionId;

  public String groupId;

  public List<String> userIds;

  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof RemoveGroupMembersRequest)) {
      return false;
    }

    final RemoveGroupMembersRequest that = (RemoveGroupMembersRequest)other;


    if (sessionId != that.sessionId && (sessionId== null || !sessionId.equals(that.sessionId))) {
      return false;
    }

    if (groupId != that.groupId && (groupId== null || !groupId.equals(that.groupId))) {
      return false;
    }

    // userIds uses List equality, so the same ids in a different order or with different
    // duplicates are not equal.
    if (userIds != that.userIds && (userIds== null || !userIds.equals(that.userIds))) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    int hash = 16777619;
    hash = (hash ^ (sessionId == null ? 0 : sessionId.hashCode())) * -2128831035;
    hash = (hash ^ (groupId == null ? 0 : groupId.hashCode())) * -2128831035;
    hash = (hash ^ (userIds == null ? 0 : userIds.hashCode())) * -2128831035;

    return hash;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("RemoveGroupMembersRequest{");
    b.append("sessionId=").append(sessionId);
    b.append(", groupId=").append(groupId);
    b.append(", userIds=").append(userIds);
    b.append("}");

    return b.toString();
  }

  /**
   * Writes each non-null field as an id/type header followed by its value and ends with a stop
   * marker; a null field is omitted, not written as empty.
   */
  public static void write(final ProtocolReader p, final RemoveGroupMembersRequest v) {
    // Field type codes: 11 = string, 15 = list
    if (v.sessionId != null ) {
      p.writeFieldBegin(1, (byte) 11);
      p.writeString(v.sessionId);
    }
    if (v.groupId != null ) {
      p.writeFieldBegin(2, (byte) 11);
      p.writeString(v.groupId);
    }
    if (v.userIds != null ) {
      p.writeFieldBegin(3, (byte) 15);
      // The list header gives string elements and the count; ids follow in list order, duplicates
      // included, and an empty list writes a size-0 header.
      p.writeListBegin((byte) 11, v.userIds.size());
      for (final String userId: v.userIds) {
        p.writeString(userId);
      }
    }
    p.writeFieldStop();
  }

}
