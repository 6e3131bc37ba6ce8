/*
 * Carries a user query made of a session id, an optional followed-by user, a search term and
 * paging, and writes the non-null fields onto the protocol object given to write. equals, hashCode
 * and toString cover the same four fields, which keeps equality and hashing consistent.
 */
package im.getsocial.sdk.internal.model;

public final class GetUsersRequest {

  public String sessionId;
  public String followedByUserId;
  public String searchTerm;
  public Pagination pagination;

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof GetUsersRequest)) return false;
    GetUsersRequest that = (GetUsersRequest) other;

    if (!(this.sessionId == that.sessionId || (this.sessionId != null && this.sessionId.equals(that.sessionId)))) return false;

    if (!(this.followedByUserId == that.followedByUserId || (this.followedByUserId != null && this.followedByUserId.equals(that.followedByUserId)))) return false;

    if (!(this.searchTerm == that.searchTerm || (this.searchTerm != null && this.searchTerm.equals(that.searchTerm)))) return false;

    if (!(this.pagination == that.pagination || (this.pagination != null && this.pagination.equals(that.pagination)))) return false;

    return true;
  }

  /**
   * Writes fields 1 to 3 as strings under type byte 11 and field 4 as a nested struct under type
   * byte 12, handing its body to Pagination.write; absent fields are skipped entirely.
   */
  public static void write(im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader oprot, GetUsersRequest elem) {
    if (elem.sessionId != null) {
      oprot.writeFieldBegin(1, (byte) 11);
      oprot.writeString(elem.sessionId);
    }
    if (elem.followedByUserId != null) {
      oprot.writeFieldBegin(2, (byte) 11);
      oprot.writeString(elem.followedByUserId);
    }
    if (elem.searchTerm != null) {
      oprot.writeFieldBegin(3, (byte) 11);
      oprot.writeString(elem.searchTerm);
    }
    if (elem.pagination != null) {
      oprot.writeFieldBegin(4, (byte) 12);
      Pagination.write(oprot, elem.pagination);
    }
    // Ends this request's field list, after any nested pagination output has been written.
    oprot.writeFieldStop();
  }

  @Override
  public final int hashCode() {
    // Same mixing as the other models, XOR each field's hash, 0 for null, then multiply with int
    // wraparound; for example, with every field null the result is the seed multiplied four times.
    int result = 16777619;
    result = (result ^ (this.sessionId == null ? 0 : this.sessionId.hashCode())) * -2128831035;
    result = (result ^ (this.followedByUserId == null ? 0 : this.followedByUserId.hashCode())) * -2128831035;
    result = (result ^ (this.searchTerm == null ? 0 : this.searchTerm.hashCode())) * -2128831035;
    result = (result ^ (this.pagination == null ? 0 : this.pagination.hashCode())) * -2128831035;
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder result = new StringBuilder("GetUsersRequest");
    result.append("{");
    result.append("sessionId=");
    result.append(this.sessionId);
    result.append(", ");
    result.append("followedByUserId=");
    result.append(this.followedByUserId);
    result.append(", ");
    result.append("searchTerm=");
    result.append(this.searchTerm);
    result.append(", ");
    result.append("pagination=");
    result.append(this.pagination);
    result.append("}");
    return result.toString();
  }
}
