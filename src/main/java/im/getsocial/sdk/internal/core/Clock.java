package im.getsocial.sdk.internal.core;

/**
 * The device's wall-clock time in milliseconds since the epoch.
 */
public final class Clock {

    public long now() {
        return System.currentTimeMillis();
    }
}
