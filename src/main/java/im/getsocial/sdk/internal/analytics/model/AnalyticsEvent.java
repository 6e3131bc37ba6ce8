package im.getsocial.sdk.internal.analytics.model;

import java.util.Map;

/**
 * An event the SDK tracked: its name, custom properties and the device time (epoch seconds) when
 * it happened.
 */
public final class AnalyticsEvent {

    public String name;
    public Map<String, String> customProperties;
    public long deviceTime;
}
