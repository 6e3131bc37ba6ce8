package im.getsocial.sdk.internal.analytics.engagement;

/**
 * Keeps when the user's current engagement with the app started.
 */
public final class EngagementTracker {

    private volatile long startTime;

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }
}
