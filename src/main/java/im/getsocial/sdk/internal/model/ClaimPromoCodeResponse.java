/*
 * Reply of HadesClient.claimPromoCodeV2 that wraps the claimed SIPromoCode; toString prints the
 * promo code through its own toString, or "null" when it is absent.
 */
package im.getsocial.sdk.internal.model;

public final class ClaimPromoCodeResponse {

    public SIPromoCode promoCode;

    public ClaimPromoCodeResponse() {
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("ClaimPromoCodeResponse{");
        sb.append("promoCode=").append(this.promoCode);
        sb.append('}');

        return sb.toString();
    }
}
