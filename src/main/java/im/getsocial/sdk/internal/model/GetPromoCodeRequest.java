/*
 * Request for HadesClient.getPromoCodeV2, holding the session and the code to look up; toString
 * prints both fields, and null prints as "null".
 */
package im.getsocial.sdk.internal.model;

public final class GetPromoCodeRequest {

    public String sessionId;
    public String code;

    public GetPromoCodeRequest() {
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("GetPromoCodeRequest{");
        sb.append("sessionId=").append(this.sessionId);
        sb.append(", code=").append(this.code);
        sb.append('}');

        return sb.toString();
    }
}
