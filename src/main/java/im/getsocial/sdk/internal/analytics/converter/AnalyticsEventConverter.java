/*
 * Copies an analytics event's name, properties and device time into the model class of the same
 * simple name, hence the full name; the properties map is shared.
 */
package im.getsocial.sdk.internal.analytics.converter;

import im.getsocial.sdk.internal.analytics.model.AnalyticsEvent;

public final class AnalyticsEventConverter {

    private AnalyticsEventConverter() {
    }

    public static im.getsocial.sdk.internal.model.AnalyticsEvent toEventModel(AnalyticsEvent event) {
        im.getsocial.sdk.internal.model.AnalyticsEvent model = new im.getsocial.sdk.internal.model.AnalyticsEvent();
        model.name = event.name;
        model.customProperties = event.customProperties;
        model.deviceTime = event.deviceTime;
        return model;
    }
}
