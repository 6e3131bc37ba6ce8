/*
 * Holds reaction statistics for an item and decodes them from a field-tagged binary protocol:
 * counts, lists of known commenters and reactors, per-reaction counts and the caller's own
 * reactions. read loops over field headers until a stop marker, dispatching on field id. Before
 * reading, it checks the protocol type id (8 for 32-bit ints, 13 for maps, 15 for lists). Nested
 * User2 and ReactorInfo elements are read by their own read methods from the same stream. Fields
 * that never arrive stay null, so callers must null-check every field, including the counts.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ListHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AFUserReactions {

    public Integer commentCount;
    public List<User2> knownCommenters;
    public Map<String, Integer> reactionCount;
    public List<ReactorInfo> knownReactors;
    public List<String> myReactions;
    public Integer viewCount;

    public AFUserReactions() {
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof AFUserReactions)) return false;

        final AFUserReactions other = (AFUserReactions) o;

        // Lists and maps compare through their own equals, so list order matters while map entry
        // order does not.
        return (this.commentCount == other.commentCount || (this.commentCount != null && this.commentCount.equals(other.commentCount))) &&
                (this.knownCommenters == other.knownCommenters || (this.knownCommenters != null && this.knownCommenters.equals(other.knownCommenters))) &&
                (this.reactionCount == other.reactionCount || (this.reactionCount != null && this.reactionCount.equals(other.reactionCount))) &&
                (this.knownReactors == other.knownReactors || (this.knownReactors != null && this.knownReactors.equals(other.knownReactors))) &&
                (this.myReactions == other.myReactions || (this.myReactions != null && this.myReactions.equals(other.myReactions))) &&
                (this.viewCount == other.viewCount || (this.viewCount != null && this.viewCount.equals(other.viewCount)));
    }

    @Override
    public final int hashCode() {
        // FNV-1a style combination of the field hashes
        int result = 0x01000193;
        // Collection fields hash by content through their own hashCode, so two equal instances
        // hash alike.
        result = (result ^ (this.commentCount == null ? 0 : this.commentCount.hashCode())) * -2128831035;
        result = (result ^ (this.knownCommenters == null ? 0 : this.knownCommenters.hashCode())) * -2128831035;
        result = (result ^ (this.reactionCount == null ? 0 : this.reactionCount.hashCode())) * -2128831035;
        result = (result ^ (this.knownReactors == null ? 0 : this.knownReactors.hashCode())) * -2128831035;
        result = (result ^ (this.myReactions == null ? 0 : this.myReactions.hashCode())) * -2128831035;
        result = (result ^ (this.viewCount == null ? 0 : this.viewCount.hashCode())) * -2128831035;

        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("AFUserReactions{");
        sb.append("commentCount=").append(this.commentCount);
        sb.append(", knownCommenters=").append(this.knownCommenters);
        sb.append(", reactionCount=").append(this.reactionCount);
        sb.append(", knownReactors=").append(this.knownReactors);
        sb.append(", myReactions=").append(this.myReactions);
        sb.append(", viewCount=").append(this.viewCount);
        sb.append('}');

        return sb.toString();
    }

    public static AFUserReactions read(final Protocol p) {
        final AFUserReactions result = new AFUserReactions();

        // The order of fields on the wire does not matter, because each header names its field. A
        // repeated field id simply overwrites the earlier value.
        while (true) {
            final FieldHeader header = p.readFieldBegin();

            // a type id of 0 marks the end of the struct
            if (header.typeId == 0) {
                break;
            }

            switch (header.fieldId) {
                case 1:
                    if (header.typeId == 8) {
                        // Once read, the count is non-null even when the sent value is 0, which is
                        // how a zero count differs from an absent one.
                        result.commentCount = p.readI32();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 2:
                    if (header.typeId == 15) {
                        final ListHeader listHeader = p.readListBegin();
                        // The header's size drives both the initial capacity and the loop count,
                        // so exactly that many User2 structs are read back to back. A size of 0
                        // yields an empty list, not null.
                        final List<User2> list = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; ++i) {
                            list.add(User2.read(p));
                        }
                        result.knownCommenters = list;
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 3:
                    if (header.typeId == 13) {
                        final ContainerHeader mapHeader = p.readMapBegin();
                        final Map<String, Integer> map = new HashMap<>(mapHeader.size);
                        for (int i = 0; i < mapHeader.size; ++i) {
                            // Java evaluates the arguments left to right, so the key string is
                            // read before its int value, matching the wire order of each entry. A
                            // repeated key keeps the last value, leaving the map smaller than the
                            // header size.
                            map.put(
                                    p.readString(),
                                    p.readI32());
                        }
                        result.reactionCount = map;
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 4:
                    if (header.typeId == 15) {
                        final ListHeader listHeader = p.readListBegin();
                        final List<ReactorInfo> list = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; ++i) {
                            // The loop relies on ReactorInfo.read consuming exactly one element,
                            // so that the next iteration starts on the following one.
                            list.add(ReactorInfo.read(p));
                        }
                        result.knownReactors = list;
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 5:
                    if (header.typeId == 15) {
                        final ListHeader listHeader = p.readListBegin();
                        final List<String> list = new ArrayList<>(listHeader.size);
                        for (int i = 0; i < listHeader.size; ++i) {
                            // Reaction names are plain strings, read one per element in the order
                            // the list holds them.
                            list.add(p.readString());
                        }
                        result.myReactions = list;
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                case 6:
                    if (header.typeId == 8) {
                        result.viewCount = p.readI32();
                    } else {
                        FieldSkipper.skip(p, header.typeId);
                    }
                    break;
                default:
                    // Unknown field ids are skipped by type, so data carrying fields added later
                    // still decodes.
                    FieldSkipper.skip(p, header.typeId);
                    break;
            }
        }

        return result;
    }

}
