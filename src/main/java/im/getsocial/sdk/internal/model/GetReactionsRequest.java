/*
 * Encodes a reactions query of session, target, reaction and pagination as tagged fields. write
 * emits ids 1 to 4 in order, only for non-null fields, passes the two nested values to
 * ReactionTarget.write and Pagination.write, and ends with a stop marker. equals and hashCode
 * compare the same four fields null-safely.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class GetReactionsRequest {
  public String sessionId;

  public ReactionTarget target;

  public String reaction;

  public Pagination pagination;

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof GetReactionsRequest)) {
      return false;
    }
    final GetReactionsRequest other = (GetReactionsRequest) o;
    return (this.sessionId == other.sessionId
             || (this.sessionId != null && this.sessionId.equals(other.sessionId)))
           && (this.target == other.target || (this.target != null && this.target.equals(other.target)))
           && (this.reaction == other.reaction || (this.reaction != null && this.reaction.equals(other.reaction)))
           && (this.pagination == other.pagination
             || (this.pagination != null && this.pagination.equals(other.pagination)));
  }

  @Override
  public final int hashCode() {
    // XOR each field's hash (0 when null) into result and multiply, in field order, so equal
    // requests hash equally.
    int result = 16777619;
    {
      result = (result ^ (this.sessionId == null ? 0 : this.sessionId.hashCode())) * -2128831035;
      result = (result ^ (this.target == null ? 0 : this.target.hashCode())) * -2128831035;
      result = (result ^ (this.reaction == null ? 0 : this.reaction.hashCode())) * -2128831035;
      result = (result ^ (this.pagination == null ? 0 : this.pagination.hashCode())) * -2128831035;
      return result;
    }
  }

  @Override
  public final String toString() {
    return "GetReactionsRequest{" + "sessionId=" + this.sessionId + ", " + "target=" + this.target + ", " + "reaction="
        + this.reaction + ", " + "pagination=" + this.pagination + '}';
  }

  /**
   * Writes into protocolWriter, whose declared type is ProtocolReader; a null instance throws
   * NullPointerException at the first field check.
   */
  public static void write(final ProtocolReader protocolWriter, final GetReactionsRequest instance) {
    // Null fields are left out entirely rather than written empty, so a reader sees them as
    // absent.
    if (instance.sessionId != null) {
      protocolWriter.writeFieldHeader(1, (byte) 11);
      protocolWriter.writeString(instance.sessionId);
    }
    if (instance.target != null) {
      protocolWriter.writeFieldHeader(2, (byte) 12);
      ReactionTarget.write(protocolWriter, instance.target);
    }
    if (instance.reaction != null) {
      protocolWriter.writeFieldHeader(3, (byte) 11);
      protocolWriter.writeString(instance.reaction);
    }
    if (instance.pagination != null) {
      protocolWriter.writeFieldHeader(4, (byte) 12);
      Pagination.write(protocolWriter, instance.pagination);
    }
    // The stop marker must follow the last field so a reader's header loop can end; an all-null
    // request writes only this marker.
    protocolWriter.writeFieldStop();
  }
}
