/*
 * Carries a session id, a search term and a ReactionTarget for a tag search, and serializes them
 * into the field stream through write. equals covers the same three fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class FindTagsRequest {

  public String sessionId;

  public String searchTerm;

  public ReactionTarget target;

  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof FindTagsRequest)) {
      return false;
    }

    final FindTagsRequest that = (FindTagsRequest)other;


    if (sessionId != that.sessionId && (sessionId== null || !sessionId.equals(that.sessionId))) {
      return false;
    }

    if (searchTerm != that.searchTerm && (searchTerm== null || !searchTerm.equals(that.searchTerm))) {
      return false;
    }

    if (target != that.target && (target== null || !target.equals(that.target))) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // Four mixing steps run, one each for sessionId, searchTerm, the fixed pagination slot and
    // target, so the result differs from mixing only the three held fields.
    int hash = 16777619;
    hash = (hash ^ (sessionId == null ? 0 : sessionId.hashCode())) * -2128831035;
    hash = (hash ^ (searchTerm == null ? 0 : searchTerm.hashCode())) * -2128831035;
    // pagination is never held, so it always hashes as null
    hash = hash * -2128831035;
    hash = (hash ^ (target == null ? 0 : target.hashCode())) * -2128831035;

    return hash;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("FindTagsRequest{");
    b.append("sessionId=").append(sessionId);
    b.append(", searchTerm=").append(searchTerm);
    b.append(", pagination=").append((Object) null);
    b.append(", target=").append(target);
    b.append("}");

    return b.toString();
  }

  /**
   * Writes each non-null field as an id/type header followed by its value; a null field is left
   * out of the stream entirely, so a reader treats it as absent rather than empty.
   */
  public static void write(final ProtocolReader p, final FindTagsRequest v) {
    // Field type codes: 11 = string, 12 = struct
    if (v.sessionId != null ) {
      p.writeFieldBegin(1, (byte) 11);
      p.writeString(v.sessionId);
    }
    if (v.searchTerm != null ) {
      p.writeFieldBegin(2, (byte) 11);
      p.writeString(v.searchTerm);
    }
    if (v.target != null ) {
      // target goes out under field id 4, and its contents are written by ReactionTarget.write.
      p.writeFieldBegin(4, (byte) 12);
      ReactionTarget.write(p, v.target);
    }
    // The stop marker is written even when every field is null, so the reader can tell where the
    // struct ends.
    p.writeFieldStop();
  }

}
