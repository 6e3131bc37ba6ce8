/*
 * Pairs a User2 with a MembershipInfo decoded from a tagged stream where both fields are nested
 * structs. read sends field 1 to User2.read and field 2 to MembershipInfo.read, and skips
 * everything else until a type-0 header.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class GroupMember2 {
  public User2 user;

  public MembershipInfo membership;

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof GroupMember2)) {
      return false;
    }
    final GroupMember2 other = (GroupMember2) o;
    // Two members are equal only when both nested values are equal under their own equals, or both
    // are null.
    return (this.user == other.user || (this.user != null && this.user.equals(other.user)))
           && (this.membership == other.membership
             || (this.membership != null && this.membership.equals(other.membership)));
  }

  @Override
  public final int hashCode() {
    int result = 16777619;
    {
      result = (result ^ (this.user == null ? 0 : this.user.hashCode())) * -2128831035;
      result = (result ^ (this.membership == null ? 0 : this.membership.hashCode())) * -2128831035;
      return result;
    }
  }

  @Override
  public final String toString() {
    // Prints under the label SGGroupMember rather than the class name.
    return "SGGroupMember{" + "user=" + this.user + ", " + "membership=" + this.membership + '}';
  }

  public static GroupMember2 read(final ProtocolReader protocolReader) {
    final GroupMember2 instance = new GroupMember2();
    while (true) {
      final FieldHeader field = protocolReader.readFieldHeader();
      if (field.type == (byte) 0) {
        break;
      }
      // Both ids expect a nested struct. Any other type under either id is skipped, which leaves
      // that member null instead of failing.
      switch (field.id) {
        case 1:
          if (field.type == (byte) 12) {
            instance.user = User2.read(protocolReader);
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 2:
          if (field.type == (byte) 12) {
            instance.membership = MembershipInfo.read(protocolReader);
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
}
