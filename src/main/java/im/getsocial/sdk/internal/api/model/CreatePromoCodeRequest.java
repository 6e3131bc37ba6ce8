/*
 * Two public fields and a toString that prints both, the promo code through its own toString.
 */
package im.getsocial.sdk.internal.api.model;

import im.getsocial.sdk.internal.model.SIPromoCode;

/**
 * The request that creates a promo code.
 */
public final class CreatePromoCodeRequest {

    public String sessionId;
    public SIPromoCode promoCode;

    @Override
    public String toString() {
        return "CreatePromoCodeRequest{sessionId=" + sessionId + ", promoCode=" + promoCode + '}';
    }
}
