/*
 * Converts promo codes between the public types and the internal SIPromoCode API model. Outgoing
 * content is wrapped in a CreatePromoCodeRequest, with dates turned into epoch seconds. Incoming
 * data is unboxed through ModelConverters.toPrimitive into a PromoCode.
 */
package im.getsocial.sdk.promocodes.internal.mapper;

import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.internal.core.util.MapUtils;
import im.getsocial.sdk.internal.model.SIPromoCode;
import im.getsocial.sdk.internal.api.model.CreatePromoCodeRequest;
import im.getsocial.sdk.internal.common.ModelConverters;
import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.promocodes.PromoCodeContent;

import java.util.Date;
import java.util.HashMap;

public final class PromoCodeMapper {

    private PromoCodeMapper() {
    }

    public static CreatePromoCodeRequest toCreatePromoCodeRequest(PromoCodeContent promoCode) {
        SIPromoCode promoCodeData = new SIPromoCode();
        promoCodeData.code = promoCode.getCode();
        // Properties go into a new HashMap, so later changes to the content's map do not alter the
        // request.
        promoCodeData.properties = new HashMap<>(promoCode.getProperties());
        promoCodeData.maxClaims = promoCode.getMaxClaimCount();
        // A null date stays null, so a missing start or end date is sent as absent.
        promoCodeData.validFrom = toEpochSeconds(promoCode.getStartDate());
        promoCodeData.validUntil = toEpochSeconds(promoCode.getEndDate());


        CreatePromoCodeRequest request = new CreatePromoCodeRequest();
        request.promoCode = promoCodeData;
        return request;
    }

    public static PromoCode toPromoCode(SIPromoCode promoCodeData) {
        // No full user model is available here, so the user is built from the creator reference
        // alone.
        User claimedBy = ModelConverters.toUser(null, promoCodeData.creator);

        // Arguments are positional, so their order must match the PromoCode constructor. Note that
        // the user sits between validFrom and validUntil.
        return new PromoCode(promoCodeData.code, MapUtils.toMap(promoCodeData.properties),
                ModelConverters.toPrimitive(promoCodeData.maxClaims), ModelConverters.toPrimitive(promoCodeData.validFrom),
                claimedBy, ModelConverters.toPrimitive(promoCodeData.validUntil),
                ModelConverters.toPrimitive(promoCodeData.numClaims),
                ModelConverters.toPrimitive(promoCodeData.enabled),
                ModelConverters.toPrimitive(promoCodeData.claimable));
    }

    private static Long toEpochSeconds(Date date) {
        if (date == null) {
            return null;
        } else {
            // Integer division drops the milliseconds: 1,700,000,000,999 ms becomes 1,700,000,000
            // s.
            return date.getTime() / 1000;
        }
    }
}
