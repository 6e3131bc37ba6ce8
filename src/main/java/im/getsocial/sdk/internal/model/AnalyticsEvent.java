package im.getsocial.sdk.internal.model;

/**
 * Holds no values: every instance is equal to every other and hashes the same.
 */
public final class AnalyticsEvent {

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

    return true;
  }

  @Override
  public final int hashCode() {
    return 2071361763;
  }

  @Override
  public final String toString() {
    final StringBuilder b = new StringBuilder();
    b.append("THAnalyticsEvent{");
    b.append("superProperties=").append((Object) null);
    b.append(", customProperties=").append((Object) null);
    b.append(", deviceTime=").append((Object) null);
    b.append(", name=").append((String) null);
    b.append("}");

    return b.toString();
  }

}
