/*
 * Decodes a notification from a tagged stream into eleven nullable fields: identity, text, timing,
 * sender, action and buttons. read loops over headers until type 0 and dispatches ids 1 to 11. It
 * hands nested structs to the read methods of NotificationTemplateMedia, Creator and Action2, and
 * the button list to readActionButtonList, which calls ActionButton.read per element. Unknown ids
 * and wrong types are skipped, so a stream with extra ids still decodes, with only the matched
 * fields set. equals, hashCode and toString span the same eleven fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.List;

public final class PushNotification {
  public String id;

  public NotificationTemplateMedia media;

  /**
   * A 32-bit value read with readInt under type 8, unlike the long createdAt in MembershipInfo.
   */
  public Integer createdAt;

  public String text;

  public String title;

  public Creator sender;

  public Action2 action;

  public String type;

  public String status;

  /**
   * Null when field 10 is absent or sent with another type; an empty list when it arrives with
   * zero elements.
   */
  public List<ActionButton> actionButtons;

  /**
   * Read like createdAt, as an Integer under type 8; null when absent.
   */
  public Integer expiration;

  @Override
  public final boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if (!(o instanceof PushNotification)) {
      return false;
    }
    final PushNotification other = (PushNotification) o;
    // All eleven fields must match, each null-safe. A single differing button list makes two
    // notifications unequal even when every other field matches.
    return (this.id == other.id || (this.id != null && this.id.equals(other.id)))
           && (this.media == other.media || (this.media != null && this.media.equals(other.media)))
           && (this.createdAt == other.createdAt
             || (this.createdAt != null && this.createdAt.equals(other.createdAt)))
           && (this.text == other.text || (this.text != null && this.text.equals(other.text)))
           && (this.title == other.title || (this.title != null && this.title.equals(other.title)))
           && (this.sender == other.sender || (this.sender != null && this.sender.equals(other.sender)))
           && (this.action == other.action || (this.action != null && this.action.equals(other.action)))
           && (this.type == other.type || (this.type != null && this.type.equals(other.type)))
           && (this.status == other.status || (this.status != null && this.status.equals(other.status)))
           && (this.actionButtons == other.actionButtons
             || (this.actionButtons != null && this.actionButtons.equals(other.actionButtons)))
           && (this.expiration == other.expiration
             || (this.expiration != null && this.expiration.equals(other.expiration)));
  }

  @Override
  public final int hashCode() {
    // Eleven XOR-and-multiply rounds in field order. List hashes depend on element order, so
    // reordering actionButtons changes the hash just as it changes equals.
    int result = 16777619;
    {
      result = (result ^ (this.id == null ? 0 : this.id.hashCode())) * -2128831035;
      result = (result ^ (this.media == null ? 0 : this.media.hashCode())) * -2128831035;
      result = (result ^ (this.createdAt == null ? 0 : this.createdAt.hashCode())) * -2128831035;
      result = (result ^ (this.text == null ? 0 : this.text.hashCode())) * -2128831035;
      result = (result ^ (this.title == null ? 0 : this.title.hashCode())) * -2128831035;
      result = (result ^ (this.sender == null ? 0 : this.sender.hashCode())) * -2128831035;
      result = (result ^ (this.action == null ? 0 : this.action.hashCode())) * -2128831035;
      result = (result ^ (this.type == null ? 0 : this.type.hashCode())) * -2128831035;
      result = (result ^ (this.status == null ? 0 : this.status.hashCode())) * -2128831035;
      result = (result ^ (this.actionButtons == null ? 0 : this.actionButtons.hashCode())) * -2128831035;
      result = (result ^ (this.expiration == null ? 0 : this.expiration.hashCode())) * -2128831035;
      return result;
    }
  }

  @Override
  public final String toString() {
    // Prints under the label PNNotification. Nested values and the button list use their own
    // toString, and absent fields show as null.
    return "PNNotification{" + "id=" + this.id + ", " + "media=" + this.media + ", " + "createdAt=" + this.createdAt
        + ", " + "text=" + this.text + ", " + "title=" + this.title + ", " + "sender=" + this.sender + ", " + "action="
        + this.action + ", " + "type=" + this.type + ", " + "status=" + this.status + ", " + "actionButtons="
        + this.actionButtons + ", " + "expiration=" + this.expiration + '}';
  }

  public static PushNotification read(final ProtocolReader protocolReader) {
    final PushNotification instance = new PushNotification();
    // The loop keeps calling readFieldHeader until it sees a type-0 header; there is no other
    // exit.
    while (true) {
      final FieldHeader field = protocolReader.readFieldHeader();
      if (field.type == (byte) 0) {
        break;
      }
      // Dispatch is by id, then guarded by type. For example, id 3 with type 8 sets createdAt via
      // readInt, while id 3 with type 11 is skipped and createdAt stays null.
      switch (field.id) {
        case 1:
          if (field.type == (byte) 11) {
            instance.id = protocolReader.readString();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 2:
          if (field.type == (byte) 12) {
            instance.media = NotificationTemplateMedia.read(protocolReader);
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 3:
          if (field.type == (byte) 8) {
            instance.createdAt = protocolReader.readInt();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 4:
          if (field.type == (byte) 11) {
            instance.text = protocolReader.readString();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 5:
          if (field.type == (byte) 11) {
            instance.title = protocolReader.readString();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 6:
          if (field.type == (byte) 12) {
            instance.sender = Creator.read(protocolReader);
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 7:
          if (field.type == (byte) 12) {
            instance.action = Action2.read(protocolReader);
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 8:
          if (field.type == (byte) 11) {
            instance.type = protocolReader.readString();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 9:
          if (field.type == (byte) 11) {
            instance.status = protocolReader.readString();
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        // Type 15 is paired with the list reader here; every element is decoded before the next
        // header is read.
        case 10:
          if (field.type == (byte) 15) {
            instance.actionButtons = readActionButtonList(protocolReader);
            continue;
          }
          FieldSkipper.skip(protocolReader, field.type);
          break;
        case 11:
          if (field.type == (byte) 8) {
            instance.expiration = protocolReader.readInt();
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

  /**
   * Sizes the list from the header's count and reads that many ActionButton structs. The list
   * keeps stream order, which equals and hashCode depend on.
   */
  private static List<ActionButton> readActionButtonList(final ProtocolReader protocolReader) {
    final ListHeader elementsListHeader = protocolReader.readListHeader();
    final List<ActionButton> instance = new ArrayList<ActionButton>(elementsListHeader.size);
    for (int i = 0; i < elementsListHeader.size; i++) {
      instance.add(ActionButton.read(protocolReader));
    }
    return instance;
  }
}
