package im.getsocial.sdk.internal.model;

/**
 * Wire enum ReferrerSource, sent as its i32 value.
 */
public enum ReferrerSource {
    ;

    public final int value;

    ReferrerSource(final int value) {
        this.value = value;
    }
}
