/*
 * A plain value holder for one analytics event, with null-safe equality and hashing over its three
 * fields.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

/**
 * One tracked event as sent to the server: its name, custom properties and the device time
 * (epoch seconds) when it happened.
 */
public final class AnalyticsEvent {

  public String name;
  public Map<String, String> customProperties;
  public Long deviceTime;

  @Override
  public final boolean equals(final Object other) {
    if (this == other) {
      return true;
    }

    if (other == null) {
      return false;
    }

    if (!(other instanceof AnalyticsEvent)) {
      return false;
    }

    final AnalyticsEvent that = (AnalyticsEvent) other;
    // Compares name, then customProperties, then deviceTime; each pair matches when both are null
    // or equal, and evaluation stops at the first difference.
    return (name == that.name || (name != null && name.equals(that.name)))
        && (customProperties == that.customProperties || (customProperties != null && customProperties.equals(that.customProperties)))
        && (deviceTime == that.deviceTime || (deviceTime != null && deviceTime.equals(that.deviceTime)));
  }

  @Override
  public final int hashCode() {
    // Uses the same XOR-then-multiply mixing as the other models, seeded with 16777619; a null
    // field contributes 0 before the multiply.
    int result = 16777619;
    result = (result ^ (name == null ? 0 : name.hashCode())) * -2128831035;
    result = (result ^ (customProperties == null ? 0 : customProperties.hashCode())) * -2128831035;
    result = (result ^ (deviceTime == null ? 0 : deviceTime.hashCode())) * -2128831035;
    return result;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("THAnalyticsEvent{");
    b.append("superProperties=").append((Object) null);
    b.append(", customProperties=").append(customProperties);
    b.append(", deviceTime=").append(deviceTime);
    b.append(", name=").append(name);
    b.append("}");

    return b.toString();
  }

}
