package im.getsocial.sdk.invites.internal.store;

import im.getsocial.sdk.invites.InviteChannels;
import im.getsocial.sdk.invites.ReferralData;

/**
 * Keeps the referral data and the invite settings the last authentication brought.
 */
public final class InviteStore {

    private volatile ReferralData referralData;
    private volatile InviteChannels inviteConfig;

    public void setReferralData(final ReferralData referralData) {
        this.referralData = referralData;
    }

    public void setInviteConfig(final InviteChannels inviteConfig) {
        this.inviteConfig = inviteConfig;
    }
}
