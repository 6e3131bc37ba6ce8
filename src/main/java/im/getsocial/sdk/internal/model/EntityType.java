/*
 * Kinds of entity, each with a fixed int code from 0 through 5 in value.
 */
package im.getsocial.sdk.internal.model;

public enum EntityType {
    USER(0),
    ACTIVITY(1),
    GROUP(2),
    APP(3),
    TOPIC(4),
    UNKNOWN(5);

    public final int value;

    EntityType(int value) {
        this.value = value;
    }
}
