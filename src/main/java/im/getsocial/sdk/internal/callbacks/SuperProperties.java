package im.getsocial.sdk.internal.callbacks;

import java.util.Map;

/**
 * Properties of the device, app and session that go along with a session update and with every
 * batch of analytics events.
 */
public final class SuperProperties {

    public Map<String, String> properties;
}
