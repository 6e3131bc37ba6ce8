/*
 * Holds a follow-status query made of a session id, a user id, an integer entity type and a set of
 * entity ids. write sends it to the field stream, and equality and hashing cover all four fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import java.util.Set;

public final class IsFollowingRequest {

  public String sessionId;

  public String userId;

  public Integer entityType;

  public Set<String> entityIds;

  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof IsFollowingRequest)) {
      return false;
    }

    final IsFollowingRequest that = (IsFollowingRequest)other;


    if (sessionId != that.sessionId && (sessionId== null || !sessionId.equals(that.sessionId))) {
      return false;
    }

    if (userId != that.userId && (userId== null || !userId.equals(that.userId))) {
      return false;
    }

    if (entityType != that.entityType && (entityType== null || !entityType.equals(that.entityType))) {
      return false;
    }

    // entityIds compares with Set equality, so the same ids in any iteration order are equal.
    if (entityIds != that.entityIds && (entityIds== null || !entityIds.equals(that.entityIds))) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    int hash = 16777619;
    hash = (hash ^ (sessionId == null ? 0 : sessionId.hashCode())) * -2128831035;
    hash = (hash ^ (userId == null ? 0 : userId.hashCode())) * -2128831035;
    hash = (hash ^ (entityType == null ? 0 : entityType.hashCode())) * -2128831035;
    hash = (hash ^ (entityIds == null ? 0 : entityIds.hashCode())) * -2128831035;

    return hash;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("IsFollowingRequest{");
    b.append("sessionId=").append(sessionId);
    b.append(", userId=").append(userId);
    b.append(", entityType=").append(entityType);
    b.append(", entityIds=").append(entityIds);
    b.append("}");

    return b.toString();
  }

  /**
   * Writes only the non-null fields, each as an id/type header followed by its value, and closes
   * with a stop marker; an empty set is still written, as a set header of size 0.
   */
  public static void write(final ProtocolReader p, final IsFollowingRequest v) {
    // Field type codes: 8 = i32, 11 = string, 14 = set
    if (v.sessionId != null ) {
      p.writeFieldBegin(1, (byte) 11);
      p.writeString(v.sessionId);
    }
    if (v.userId != null ) {
      p.writeFieldBegin(2, (byte) 11);
      p.writeString(v.userId);
    }
    if (v.entityType != null ) {
      p.writeFieldBegin(3, (byte) 8);
      // entityType is unboxed here, and the null check above keeps that unboxing from throwing.
      p.writeI32(v.entityType);
    }
    if (v.entityIds != null ) {
      p.writeFieldBegin(4, (byte) 14);
      // The set header declares string elements and the element count, so exactly size() strings
      // must follow, in whatever order the supplied Set iterates.
      p.writeSetBegin((byte) 11, v.entityIds.size());
      for (final String entityId: v.entityIds) {
        p.writeString(entityId);
      }
    }
    p.writeFieldStop();
  }

}
