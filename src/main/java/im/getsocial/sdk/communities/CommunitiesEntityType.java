package im.getsocial.sdk.communities;

/**
 * Kind of a communities entity. The position of a constant is its code on the wire.
 */
public enum CommunitiesEntityType {
    USER,
    ACTIVITY,
    GROUP,
    APP,
    TOPIC,
    UNKNOWN;

    /** The type at the code's position, or null for an unknown code. */
    public static CommunitiesEntityType findByValue(final int value) {
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
