package im.getsocial.sdk.internal.api.model;

import im.getsocial.sdk.internal.model.SIPromoCode;

/**
 * The request that creates a promo code.
 */
public final class CreatePromoCodeRequest {

    public SIPromoCode promoCode;
}
