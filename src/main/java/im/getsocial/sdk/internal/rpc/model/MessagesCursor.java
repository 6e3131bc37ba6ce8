/*
 * Wraps a single cursor id string; toString prints it.
 */
package im.getsocial.sdk.internal.rpc.model;

public final class MessagesCursor {

    public String id;

    public MessagesCursor() {
    }

    @Override
    public final String toString() {
        return "MessagesCursor{" +
                "id=" + id +
                '}';
    }
}
