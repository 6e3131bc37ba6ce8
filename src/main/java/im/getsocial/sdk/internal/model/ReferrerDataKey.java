package im.getsocial.sdk.internal.model;

/**
 * Wire enum ReferrerDataKey, sent as its i32 value.
 */
public enum ReferrerDataKey {
    ;

    public final int value;

    ReferrerDataKey(final int value) {
        this.value = value;
    }
}
