package im.getsocial.sdk.promocodes.internal.usecases;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.promocodes.PromoCode;

/**
 * Claims a promo code. No promo codes are issued here, so every claim is refused.
 */
public final class PromoCodeClaimer {

    public void claim(final String code, final Callback<PromoCode> success, final FailureCallback failure) {
        failure.onFailure(new GetSocialError(-1, "Promo code not found: " + code));
    }
}
