/*
 * Reply of HadesClient.createPromoCode that wraps the new SIPromoCode; toString prints it through
 * its own toString, or "null".
 */
package im.getsocial.sdk.internal.model;

public final class CreatePromoCodeResponse {

    public SIPromoCode promoCode;

    public CreatePromoCodeResponse() {
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("CreatePromoCodeResponse{");
        sb.append("promoCode=").append(this.promoCode);
        sb.append('}');

        return sb.toString();
    }
}
