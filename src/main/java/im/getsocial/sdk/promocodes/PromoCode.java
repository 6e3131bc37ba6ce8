/*
 * Immutable snapshot of one promo code: its code, properties, claim limit and count, validity
 * window in epoch seconds, creator and the enabled and claimable flags, all set once by the
 * constructor. Within this class only toString reads them.
 */
package im.getsocial.sdk.promocodes;

import im.getsocial.sdk.communities.User;

import java.util.Map;

/**
 * A promo code as the server knows it; dates are epoch seconds.
 */
public class PromoCode {

    private final String code;
    private final Map<String, String> properties;
    private final int maxClaimCount;
    private final long startDate;
    private final User creator;
    private final long endDate;
    private final int claimCount;
    private final boolean enabled;
    private final boolean claimable;

    public PromoCode(final String code, final Map<String, String> properties, final int maxClaimCount,
                     final long startDate, final User creator, final long endDate, final int claimCount,
                     final boolean enabled, final boolean claimable) {
        this.code = code;
        this.properties = properties;
        this.maxClaimCount = maxClaimCount;
        this.startDate = startDate;
        this.creator = creator;
        this.endDate = endDate;
        this.claimCount = claimCount;
        this.enabled = enabled;
        this.claimable = claimable;
    }

    @Override
    public String toString() {
        // The creator is printed by id only, and as creator=null when there is none; the property
        // map is printed with the map's own toString, so its entry order is the map's.
        return "PromoCode{code=" + code + ", properties=" + properties + ", maxClaimCount=" + maxClaimCount
                + ", startDate=" + startDate + ", creator=" + (creator == null ? null : creator.getId())
                + ", endDate=" + endDate + ", claimCount=" + claimCount + ", enabled=" + enabled
                + ", claimable=" + claimable + '}';
    }
}
