package im.getsocial.sdk.internal.auth.model;

import im.getsocial.sdk.invites.InviteChannels;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.users.model.AuthResult;

/**
 * The answer to an AllInOneAuthRequest: the session, the app's invite settings and the referral
 * data of the app open (null when the server matched no referral).
 */
public final class AllInOneAuthResult {

    public AuthResult authResult;
    public InviteChannels inviteChannels;
    public ReferralData referralData;
}
