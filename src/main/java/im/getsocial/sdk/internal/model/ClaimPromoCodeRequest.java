/*
 * Request for HadesClient.claimPromoCodeV2, holding the session and the promo code to claim;
 * toString prints both fields, and a null field prints as "null".
 */
package im.getsocial.sdk.internal.model;

public final class ClaimPromoCodeRequest {

    public String sessionId;
    public String code;

    public ClaimPromoCodeRequest() {
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("ClaimPromoCodeRequest{");
        sb.append("sessionId=").append(this.sessionId);
        sb.append(", code=").append(this.code);
        sb.append('}');

        return sb.toString();
    }
}
