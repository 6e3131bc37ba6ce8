/*
 * Decodes a user list response made of a list of User2 structs, a total count and a cursor string.
 * read loops over field headers until it reaches a stop header, decodes a known field only when
 * its type code matches, and passes everything else to FieldSkipper. equals, hashCode and toString
 * cover the same three fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.ArrayList;
import java.util.List;

public final class GetUsersResponse {

  public List<User2> users;

  public Integer totalNumber;

  public String nextCursor;

  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof GetUsersResponse)) {
      return false;
    }

    final GetUsersResponse that = (GetUsersResponse)other;


    // Each field matches when both are null or equal; users compares element by element in list
    // order.
    if (users != that.users && (users== null || !users.equals(that.users))) {
      return false;
    }

    if (totalNumber != that.totalNumber && (totalNumber== null || !totalNumber.equals(that.totalNumber))) {
      return false;
    }

    if (nextCursor != that.nextCursor && (nextCursor== null || !nextCursor.equals(that.nextCursor))) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    int hash = 16777619;
    // Seeds with 16777619, then for each field XORs in its hash (0 for null) and multiplies by
    // -2128831035, with overflow wrapping.
    hash = (hash ^ (users == null ? 0 : users.hashCode())) * -2128831035;
    hash = (hash ^ (totalNumber == null ? 0 : totalNumber.hashCode())) * -2128831035;
    hash = (hash ^ (nextCursor == null ? 0 : nextCursor.hashCode())) * -2128831035;

    return hash;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("GetUsersResponse{");
    b.append("users=").append(users);
    b.append(", totalNumber=").append(totalNumber);
    b.append(", nextCursor=").append(nextCursor);
    b.append("}");

    return b.toString();
  }

  /**
   * Returns a new instance whose fields stay null unless their id arrives with the expected type
   * code; a repeated id overwrites the earlier value.
   */
  public static GetUsersResponse read(final ProtocolReader p) {
    GetUsersResponse v = new GetUsersResponse();
    while (true) {
      FieldHeader f = p.readFieldHeader();
      // Type 0 marks the end of the struct
      if (f.type == 0) {
        break;
      }

      // Field type codes: 8 = i32, 11 = string, 15 = list
      switch (f.id) {

        case 1: {
          if (f.type == 15) {
            ListHeader header = p.readListHeader();
            // Presized from the header count, and exactly that many User2 structs are read; a
            // count of 0 yields an empty list, not null.
            List<User2> users = new ArrayList<User2>(header.size);
            for (int i = 0; i < header.size; i++) {
              users.add(User2.read(p));
            }
            v.users = users;
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 2: {
          if (f.type == 8) {
            // totalNumber is a boxed Integer, so an absent field stays null, which is distinct
            // from a received count of 0.
            v.totalNumber = p.readI32();
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 3: {
          if (f.type == 11) {
            v.nextCursor = p.readString();
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        // Unknown ids are skipped by type, so the reader stays aligned on the next field header.
        default: {
          FieldSkipper.skip(p, f.type);
          break;
        }
      }
    }

    return v;
  }

}
