package im.getsocial.sdk.internal.model;

/**
 * Wire enum PlatformType, sent as its i32 value.
 */
public enum PlatformType {
    ANDROID(1);

    public final int value;

    PlatformType(final int value) {
        this.value = value;
    }
}
