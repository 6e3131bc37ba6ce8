/*
 * Decodes a membership record from a tagged stream: two integer codes (role, status), a long
 * createdAt and an invitation token string. Each id must arrive with the wire type its reader call
 * needs. Unknown ids and type mismatches are skipped, absent fields stay null, and equals,
 * hashCode and toString cover all four fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class MembershipInfo {
  /**
   * Arrives as a plain int that is not interpreted here; null means the field was absent or had
   * the wrong type.
   */
  public Integer role;

  public Integer status;

  /**
   * Read with readLong under type 10, while the int fields use type 8, so an int sent under id 3
   * is skipped and this stays null.
   */
  public Long createdAt;

  public String invitationToken;

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof MembershipInfo)) {
      return false;
    }
    final MembershipInfo other = (MembershipInfo) o;
    // The == test on boxed values is only a shortcut. Equality falls back to equals, so two
    // separate Integer objects holding the same number still match.
    return (this.role == other.role || (this.role != null && this.role.equals(other.role)))
           && (this.status == other.status || (this.status != null && this.status.equals(other.status)))
           && (this.createdAt == other.createdAt || (this.createdAt != null && this.createdAt.equals(other.createdAt)))
           && (this.invitationToken == other.invitationToken
             || (this.invitationToken != null && this.invitationToken.equals(other.invitationToken)));
  }

  @Override
  public final int hashCode() {
    int result = 16777619;
    {
      result = (result ^ (this.role == null ? 0 : this.role.hashCode())) * -2128831035;
      result = (result ^ (this.status == null ? 0 : this.status.hashCode())) * -2128831035;
      result = (result ^ (this.createdAt == null ? 0 : this.createdAt.hashCode())) * -2128831035;
      result = (result ^ (this.invitationToken == null ? 0 : this.invitationToken.hashCode())) * -2128831035;
      return result;
    }
  }

  @Override
  public final String toString() {
    return "SGMembershipInfo{" + "role=" + this.role + ", " + "status=" + this.status + ", " + "createdAt="
        + this.createdAt + ", " + "invitationToken=" + this.invitationToken + '}';
  }

  public static MembershipInfo read(final ProtocolReader protocolReader) {
    final MembershipInfo instance = new MembershipInfo();
    while (true) {
      final FieldHeader field = protocolReader.readFieldHeader();
      if (field.type == (byte) 0) {
        break;
      }
      // Ids 1 and 2 share type 8 and readInt, so only the id decides whether a value lands in role
      // or status.
      switch (field.id) {
        case 1:
          if (field.type == (byte) 8) {
            instance.role = protocolReader.readInt();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 2:
          if (field.type == (byte) 8) {
            instance.status = protocolReader.readInt();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 3:
          if (field.type == (byte) 10) {
            instance.createdAt = protocolReader.readLong();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 4:
          if (field.type == (byte) 11) {
            instance.invitationToken = protocolReader.readString();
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
