/*
 * A request value with no fields. Every DeleteChatRequest equals every other, all share one fixed
 * hash, and toString always prints sessionId and ids as null.
 */
package im.getsocial.sdk.internal.model;

public final class DeleteChatRequest {
    @Override
    public final boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof DeleteChatRequest)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "DeleteChatRequest{" +
                "sessionId=" + null +
                ", ids=" + null +
                '}';
    }

    @Override
    public final int hashCode() {
        // The hash is constant because there is nothing to mix, which keeps it consistent with
        // equals accepting any instance.
        final int hashCode = 1174645723;
        return hashCode;
    }
}
