package im.getsocial.sdk.iap.internal.settings;

/**
 * Whether the app's in-app purchases are tracked, as the app config on the server says.
 */
public final class PurchaseTrackingSettings {

    private volatile boolean trackPurchases;

    public void setTrackPurchases(final boolean trackPurchases) {
        this.trackPurchases = trackPurchases;
    }
}
