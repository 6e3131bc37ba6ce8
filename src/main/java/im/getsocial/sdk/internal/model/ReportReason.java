/*
 * Enumerates two report reasons, each with a fixed integer code; findByValue maps 0 and 1 back to
 * constants and returns null for any other code.
 */
package im.getsocial.sdk.internal.model;

public enum ReportReason {
    SPAM(0),
    INAPPROPRIATE_CONTENT(1);

    public final int value;

    public static ReportReason findByValue(int value) {
        switch(value) {
            case 0:
                return SPAM;
            case 1:
                return INAPPROPRIATE_CONTENT;
            default:
                return null;
        }
    }

    ReportReason(int value) {
        this.value = value;
    }
}
