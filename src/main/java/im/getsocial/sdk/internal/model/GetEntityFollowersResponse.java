/*
 * Decodes one page of followers from a field-tagged stream. read walks field headers until a
 * type-0 header and fills followers, totalNumber and nextCursor by field id. List decoding goes to
 * readUserList, which calls User2.read once per element. Fields missing from the stream stay null,
 * and equals, hashCode and toString cover the same three fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.List;

public final class GetEntityFollowersResponse {
  public List<User2> followers;

  public Integer totalNumber;

  public String nextCursor;

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof GetEntityFollowersResponse)) {
      return false;
    }
    final GetEntityFollowersResponse other = (GetEntityFollowersResponse) o;
    // Each field matches when both references are the same, including both null, or when this side
    // is non-null and equals the other; null here against non-null there is unequal.
    return (this.followers == other.followers
             || (this.followers != null && this.followers.equals(other.followers)))
           && (this.totalNumber == other.totalNumber
             || (this.totalNumber != null && this.totalNumber.equals(other.totalNumber)))
           && (this.nextCursor == other.nextCursor
             || (this.nextCursor != null && this.nextCursor.equals(other.nextCursor)));
  }

  @Override
  public final int hashCode() {
    // Folds the fields in declaration order: XOR in each field's hash (0 for null), then multiply,
    // wrapping on int overflow, so equal instances always hash alike.
    int result = 16777619;
    {
      result = (result ^ (this.followers == null ? 0 : this.followers.hashCode())) * -2128831035;
      result = (result ^ (this.totalNumber == null ? 0 : this.totalNumber.hashCode())) * -2128831035;
      result = (result ^ (this.nextCursor == null ? 0 : this.nextCursor.hashCode())) * -2128831035;
      return result;
    }
  }

  @Override
  public final String toString() {
    return "GetEntityFollowersResponse{" + "followers=" + this.followers + ", " + "totalNumber=" + this.totalNumber
        + ", " + "nextCursor=" + this.nextCursor + '}';
  }

  public static GetEntityFollowersResponse read(final ProtocolReader protocolReader) {
    final GetEntityFollowersResponse instance = new GetEntityFollowersResponse();
    // A header of type 0 is the only exit, so the stream must end the struct with one.
    while (true) {
      final FieldHeader field = protocolReader.readFieldHeader();
      if (field.type == (byte) 0) {
        break;
      }
      // Each case checks the wire type before reading. A known id with the wrong type, or any
      // unknown id, is skipped, and break leaves only the switch, so the loop reads the next
      // header. A repeated id overwrites the earlier value.
      switch (field.id) {
        case 1:
          if (field.type == (byte) 15) {
            instance.followers = readUserList(protocolReader);
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 2:
          if (field.type == (byte) 8) {
            instance.totalNumber = protocolReader.readInt();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 3:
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

  private static List<User2> readUserList(final ProtocolReader protocolReader) {
    final ListHeader elementsListHeader = protocolReader.readListHeader();
    // Pre-sizes the list from the header count; a count of 0 yields an empty list, not null.
    final List<User2> instance = new ArrayList<User2>(elementsListHeader.size);
    for (int i = 0; i < elementsListHeader.size; i++) {
      instance.add(User2.read(protocolReader));
    }
    return instance;
  }
}
