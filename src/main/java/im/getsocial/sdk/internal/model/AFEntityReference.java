/*
 * Holds one entity's details as decoded from a Thrift-style field stream: a nested ReactionTarget,
 * a string-to-string title map, an avatar URL, a follower count, a follower flag and an
 * integer-to-boolean action map. read builds an instance one field at a time. equals, hashCode and
 * toString cover the same six fields, so decoded instances can be compared or used as map keys.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.MapHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.HashMap;
import java.util.Map;

public final class AFEntityReference {

  /**
   * Decoded from field 1 as a nested struct through ReactionTarget.read; it stays null when that
   * field is absent or has another type.
   */
  public ReactionTarget id;

  public Map<String, String> title;

  public String avatarUrl;

  public Integer followersCount;

  public Boolean isFollower;

  public Map<Integer, Boolean> allowedActions;

  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof AFEntityReference)) {
      return false;
    }

    final AFEntityReference that = (AFEntityReference)other;


    // Each field counts as equal when both references are the same, including both null, or when
    // this side is non-null and equals the other; the first mismatch returns false.
    if (id != that.id && (id== null || !id.equals(that.id))) {
      return false;
    }

    if (title != that.title && (title== null || !title.equals(that.title))) {
      return false;
    }

    if (avatarUrl != that.avatarUrl && (avatarUrl== null || !avatarUrl.equals(that.avatarUrl))) {
      return false;
    }

    if (followersCount != that.followersCount && (followersCount== null || !followersCount.equals(that.followersCount))) {
      return false;
    }

    if (isFollower != that.isFollower && (isFollower== null || !isFollower.equals(that.isFollower))) {
      return false;
    }

    if (allowedActions != that.allowedActions && (allowedActions== null || !allowedActions.equals(that.allowedActions))) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // Starts from 16777619 and, for each field in declaration order, XORs in that field's hash (0
    // for null) and multiplies by -2128831035, with int overflow wrapping. Because of this,
    // reordering the steps changes every hash; the fields hashed are the same ones equals
    // compares.
    int hash = 16777619;
    hash = (hash ^ (id == null ? 0 : id.hashCode())) * -2128831035;
    hash = (hash ^ (title == null ? 0 : title.hashCode())) * -2128831035;
    hash = (hash ^ (avatarUrl == null ? 0 : avatarUrl.hashCode())) * -2128831035;
    hash = (hash ^ (followersCount == null ? 0 : followersCount.hashCode())) * -2128831035;
    hash = (hash ^ (isFollower == null ? 0 : isFollower.hashCode())) * -2128831035;
    hash = (hash ^ (allowedActions == null ? 0 : allowedActions.hashCode())) * -2128831035;

    return hash;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("AFEntityReference{");
    b.append("id=").append(id);
    b.append(", title=").append(title);
    b.append(", avatarUrl=").append(avatarUrl);
    b.append(", followersCount=").append(followersCount);
    b.append(", isFollower=").append(isFollower);
    b.append(", allowedActions=").append(allowedActions);
    b.append("}");

    return b.toString();
  }

  /**
   * Returns a new instance in which a field stays null unless its id arrives with the expected
   * type code; a repeated id overwrites the value read earlier.
   */
  public static AFEntityReference read(final ProtocolReader p) {
    AFEntityReference v = new AFEntityReference();
    while (true) {
      FieldHeader f = p.readFieldHeader();
      // Type 0 marks the end of the struct
      if (f.type == 0) {
        break;
      }

      // Field type codes: 2 = bool, 8 = i32, 11 = string, 12 = struct, 13 = map
      switch (f.id) {

        case 1: {
          if (f.type == 12) {
            v.id = ReactionTarget.read(p);
          } else  {
            // A field with the right id but the wrong type is passed to FieldSkipper with its
            // declared type, so reading can go on with the next header.
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 2: {
          if (f.type == 13) {
            MapHeader header = p.readMapHeader();
            // Presized from the header count; a count of 0 yields an empty map rather than null,
            // and a repeated key keeps the last value read.
            Map<String, String> titles = new HashMap<String, String>(header.size);
            for (int i = 0; i < header.size; i++) {
              // Keys and values are read alternately, key first, so the stream must hold them as
              // interleaved pairs of exactly header.size entries.
              final String key = p.readString();
              final String value = p.readString();
              titles.put(key, value);

            }
            v.title = titles;
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 3: {
          if (f.type == 11) {
            v.avatarUrl = p.readString();
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 4: {
          if (f.type == 8) {
            v.followersCount = p.readI32();
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 5: {
          if (f.type == 2) {
            v.isFollower = p.readBool();
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        case 6: {
          if (f.type == 13) {
            MapHeader header = p.readMapHeader();
            Map<Integer, Boolean> actions = new HashMap<Integer, Boolean>(header.size);
            for (int i = 0; i < header.size; i++) {
              // Each entry is an i32 action code followed by a boolean; the codes are stored as
              // received, with no check against known values.
              final int action = p.readI32();
              final boolean allowed = p.readBool();
              actions.put(action, allowed);

            }
            v.allowedActions = actions;
          } else  {
            FieldSkipper.skip(p, f.type);
          }
          break;
        }

        // Unknown field ids are skipped, so a stream carrying extra fields still decodes into the
        // known ones.
        default: {
          FieldSkipper.skip(p, f.type);
          break;
        }
      }
    }

    return v;
  }

}
