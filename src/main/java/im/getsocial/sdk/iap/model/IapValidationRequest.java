package im.getsocial.sdk.iap.model;

/**
 * A purchase receipt and its signature to validate, with the checkpoint of the last validation.
 */
public final class IapValidationRequest {

    public String receipt;
    public String signature;
    public String checkpoint;
    public boolean isSubscription;
    public boolean validateOnline;
}
