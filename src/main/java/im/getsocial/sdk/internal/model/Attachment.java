/*
 * Value type with no fields: any two Attachment instances are equal, hashCode returns one constant
 * to match, and toString prints a fixed string that names three URLs as null.
 */
package im.getsocial.sdk.internal.model;

public final class Attachment {

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (!(that instanceof Attachment)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1210879623;
    }

    @Override
    public final String toString() {
        return "THAttachment{" +
                "imageUrl=" + (String) null +
                ", videoUrl=" + (String) null +
                ", gifUrl=" + (String) null +
                "}";
    }
}
