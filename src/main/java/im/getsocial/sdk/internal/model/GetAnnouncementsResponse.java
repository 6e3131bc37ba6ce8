/*
 * Decodes a response made of an announcement list, a list of entity details, a string-keyed map of
 * authors and a cursor string. read walks the field headers. For each list or map it reads the
 * header and then that many elements through the element type's own read (Announcement,
 * AFEntityReference, User2), consuming nested structs in stream order. equals and hashCode cover
 * data, entityDetails, authors and nextCursor.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.rpc.model.EntityReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GetAnnouncementsResponse {

  public List<Announcement> data;

  public List<AFEntityReference> entityDetails;

  public Map<String, User2> authors;

  public String nextCursor;

  public List<EntityReference> references;

  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof GetAnnouncementsResponse)) {
      return false;
    }

    final GetAnnouncementsResponse that = (GetAnnouncementsResponse)other;


    // Fields are compared null-safely in declaration order; the list fields compare element by
    // element, so the same items in a different order are not equal.
    if (data != that.data && (data== null || !data.equals(that.data))) {
      return false;
    }

    if (entityDetails != that.entityDetails && (entityDetails== null || !entityDetails.equals(that.entityDetails))) {
      return false;
    }

    if (authors != that.authors && (authors== null || !authors.equals(that.authors))) {
      return false;
    }

    if (nextCursor != that.nextCursor && (nextCursor== null || !nextCursor.equals(that.nextCursor))) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // Mixes the four fields that equals compares, each XORed in (0 for null) and then multiplied
    // by -2128831035, with overflow wrapping.
    int hash = 16777619;
    hash = (hash ^ (data == null ? 0 : data.hashCode())) * -2128831035;
    hash = (hash ^ (entityDetails == null ? 0 : entityDetails.hashCode())) * -2128831035;
    hash = (hash ^ (authors == null ? 0 : authors.hashCode())) * -2128831035;
    hash = (hash ^ (nextCursor == null ? 0 : nextCursor.hashCode())) * -2128831035;

    return hash;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("GetAnnouncementsResponse{");
    b.append("data=").append(data);
    b.append(", entityDetails=").append(entityDetails);
    b.append(", authors=").append(authors);
    b.append(", nextCursor=").append(nextCursor);
    b.append(", references=").append(references);
    b.append("}");

    return b.toString();
  }

  /**
   * Returns a new instance in which a field stays null unless its id arrives with the expected
   * type code; a repeated id replaces the value read earlier.
   */
  public static GetAnnouncementsResponse read(final ProtocolReader p) {
    GetAnnouncementsResponse v = new GetAnnouncementsResponse();
    while (true) {
      FieldHeader f = p.readFieldHeader();
      // Type 0 marks the end of the struct
      if (f.type == 0) {
        break;
      }

      // Field type codes: 11 = string, 13 = map, 15 = list
      switch (f.id) {

        case 1: {
          if (f.type == 15) {
            // The list header gives the element count; exactly that many Announcement structs are
            // read, and a count of 0 yields an empty list rather than null.
            ListHeader header = p.readListHeader();
            List<Announcement> announcements = new ArrayList<Announcement>(header.size);
            for (int i = 0; i < header.size; i++) {
              // Each Announcement.read must consume its whole struct, including its stop marker,
              // because the next element is read from wherever the previous call left the stream.
              announcements.add(Announcement.read(p));
            }
            v.data = announcements;
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 2: {
          if (f.type == 15) {
            ListHeader header = p.readListHeader();
            List<AFEntityReference> details = new ArrayList<AFEntityReference>(header.size);
            for (int i = 0; i < header.size; i++) {
              // Entity details decode through AFEntityReference.read, which returns when it
              // reaches that nested struct's stop header.
              details.add(AFEntityReference.read(p));
            }
            v.entityDetails = details;
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 3: {
          if (f.type == 13) {
            MapHeader header = p.readMapHeader();
            // Each entry is a string key followed by a User2 struct; a repeated key keeps the last
            // author read.
            Map<String, User2> authors = new HashMap<String, User2>(header.size);
            for (int i = 0; i < header.size; i++) {
              final String key = p.readString();
              final User2 author = User2.read(p);
              authors.put(key, author);

            }
            v.authors = authors;
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 4: {
          if (f.type == 11) {
            // nextCursor is read as a plain string only when field 4 carries type 11; any other
            // type is skipped and leaves it null.
            v.nextCursor = p.readString();
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        // Unknown field ids are skipped, so extra fields in the stream do not break decoding of
        // the known ones.
        default: {
          FieldSkipper.skip(p, f.type);
          break;
        }
      }
    }

    return v;
  }

}
