/*
 * Decodes a page of suggested friends from a field-tagged stream. read loops over headers until
 * type 0. It stores field 1 as a list through readSuggestedFriend2List, which calls
 * SuggestedFriend2.read per element, and field 2 as the nextCursor string. Missing fields stay
 * null, and equals, hashCode and toString cover both fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.List;

public final class GetSuggestedFriendsResponse {
  public List<SuggestedFriend2> users;

  public String nextCursor;

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof GetSuggestedFriendsResponse)) {
      return false;
    }
    final GetSuggestedFriendsResponse other = (GetSuggestedFriendsResponse) o;
    // Null-safe per field: the two references are identical, or a non-null left side equals the
    // right. Both null counts as a match.
    return (this.users == other.users || (this.users != null && this.users.equals(other.users)))
           && (this.nextCursor == other.nextCursor
             || (this.nextCursor != null && this.nextCursor.equals(other.nextCursor)));
  }

  @Override
  public final int hashCode() {
    // When both fields are null each step XORs 0, so every empty response gets the same hash,
    // which fits equals treating them as equal.
    int result = 16777619;
    {
      result = (result ^ (this.users == null ? 0 : this.users.hashCode())) * -2128831035;
      result = (result ^ (this.nextCursor == null ? 0 : this.nextCursor.hashCode())) * -2128831035;
      return result;
    }
  }

  @Override
  public final String toString() {
    return "GetSuggestedFriendsResponse{" + "users=" + this.users + ", " + "nextCursor=" + this.nextCursor + '}';
  }

  public static GetSuggestedFriendsResponse read(final ProtocolReader protocolReader) {
    final GetSuggestedFriendsResponse instance = new GetSuggestedFriendsResponse();
    while (true) {
      final FieldHeader field = protocolReader.readFieldHeader();
      if (field.type == (byte) 0) {
        break;
      }
      // A header with a known id but the wrong type is skipped, not failed. The break exits only
      // the switch, so decoding goes on with the next header.
      switch (field.id) {
        case 1:
          if (field.type == (byte) 15) {
            instance.users = readSuggestedFriend2List(protocolReader);
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 2:
          if (field.type == (byte) 11) {
            instance.nextCursor = protocolReader.readString();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        default:
          FieldSkipper.skip(protocolReader, field.type);
      }
    }
    return instance;
  }

  private static List<SuggestedFriend2> readSuggestedFriend2List(final ProtocolReader protocolReader) {
    final ListHeader elementsListHeader = protocolReader.readListHeader();
    // A count of 0 gives an empty list, so an empty page differs from a missing field, which
    // leaves users null.
    final List<SuggestedFriend2> instance = new ArrayList<SuggestedFriend2>(elementsListHeader.size);
    for (int i = 0; i < elementsListHeader.size; i++) {
      instance.add(SuggestedFriend2.read(protocolReader));
    }
    return instance;
  }
}
