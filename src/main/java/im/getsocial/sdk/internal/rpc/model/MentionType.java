/*
 * Only code 1 has a constant; findByValue returns null for 0 and for every other value.
 */
package im.getsocial.sdk.internal.rpc.model;

public enum MentionType {
    APP(1);

    public final int value;

    public static MentionType findByValue(int value) {
        switch (value) {
            case 1:
                return APP;
            default:
                return null;
        }
    }

    MentionType(int value) {
        this.value = value;
    }
}
