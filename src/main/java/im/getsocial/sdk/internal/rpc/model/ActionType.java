/*
 * Maps the wire integers 0 and 1 to the two action types. findByValue returns null for any other
 * code, so callers must handle an unknown one.
 */
package im.getsocial.sdk.internal.rpc.model;

public enum ActionType {
    FEED_POST(0),
    FEED_POST_INTERACT(1);

    public final int value;

    public static ActionType findByValue(int value) {
        switch (value) {
            case 0:
                return FEED_POST;
            case 1:
                return FEED_POST_INTERACT;
            default:
                return null;
        }
    }

    ActionType(int value) {
        this.value = value;
    }
}
