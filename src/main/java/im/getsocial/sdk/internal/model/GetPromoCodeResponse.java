/*
 * Reply of HadesClient.getPromoCodeV2 that wraps the looked-up SIPromoCode, which toString prints
 * or shows as "null".
 */
package im.getsocial.sdk.internal.model;

public final class GetPromoCodeResponse {

    public SIPromoCode promoCode;

    public GetPromoCodeResponse() {
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("GetPromoCodeResponse{");
        sb.append("promoCode=").append(this.promoCode);
        sb.append('}');

        return sb.toString();
    }
}
