/*
 * Names an entity as a pair of an Integer kind code and a String id. Reaction, activity,
 * announcement and follower requests all use it as their target. Targets can serve as hash keys
 * because equals and hashCode both use the same two fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

/**
 * Wire model ReactionTarget: a struct whose fields the SDK does not use yet; reading skips them.
 */
public final class ReactionTarget {

    /**
     * An EntityType value.
     */
    public Integer type;
    public String id;

    public ReactionTarget() {
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ReactionTarget)) return false;

        final ReactionTarget other = (ReactionTarget) o;

        // Compares field by field with null handling: two targets are equal when their types match
        // and their ids match, and two nulls count as a match; the instanceof check also rejects a
        // null o.
        return (this.type == null ? other.type == null : this.type.equals(other.type)) &&
                (this.id == null ? other.id == null : this.id.equals(other.id));
    }

    @Override
    public final int hashCode() {
        int result = 0x01000193;
        // Each field's hash is XORed into the running value and then multiplied, with int overflow
        // wrapping; a null field counts as 0, so equal targets always hash alike, and swapping the
        // field order changes the result.
        result = (result ^ (this.type == null ? 0 : this.type.hashCode())) * -2128831035;
        result = (result ^ (this.id == null ? 0 : this.id.hashCode())) * -2128831035;

        return result;
    }

    @Override
    public final String toString() {
        return "ReactionTarget{" +
                "type=" + type +
                ", id=" + id +
                '}';
    }

    public static void write(final Protocol p, final ReactionTarget s) {
        // Emits only the field-stop marker, so neither type nor id is written to the stream.
        p.writeFieldStop();
    }

    public static ReactionTarget read(final Protocol p) {
        final ReactionTarget result = new ReactionTarget();

        while (true) {
            final FieldHeader header = p.readFieldHeader();

            // a type id of 0 marks the end of the struct
            if (header.type == 0) {
                break;
            }

            // Each field's value is read and dropped, so the returned target keeps null type and
            // id.
            FieldSkipper.skip(p, header.type);
        }

        return result;
    }
}
