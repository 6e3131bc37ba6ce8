/*
 * Enum whose constants each carry a fixed int wire code in value, with a reverse lookup from code
 * to constant.
 */
package im.getsocial.sdk.internal.model;

/**
 * Wire enum ChatType, sent as its i32 value.
 */
public enum ChatType {
    ;

    public final int value;

    ChatType(final int value) {
        this.value = value;
    }

    /**
     * Linear scan of values() that returns the first constant whose code matches, or null when
     * none does, so callers must null-check the result.
     */
    public static ChatType findByValue(final int value) {
        for (final ChatType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
