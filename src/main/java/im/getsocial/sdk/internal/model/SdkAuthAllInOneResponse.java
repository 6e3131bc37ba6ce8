/*
 * Bundles the three answers one authentication call returns: the auth response, the matched
 * referral data and the invite settings. InvitesConverter has mappers that take the last two types
 * and build ReferralData and InviteChannels.
 */
package im.getsocial.sdk.internal.model;

public final class SdkAuthAllInOneResponse {

    public SdkAuthResponse authResponse;
    public ReferralDataModel referralData;
    public InviteProviders inviteChannels;

    public SdkAuthAllInOneResponse() {
    }

    @Override
    public final String toString() {
        return "SdkAuthAllInOneResponse{" +
                "authResponse=" + authResponse +
                ", referralData=" + referralData +
                ", inviteChannels=" + inviteChannels +
                "}";
    }
}
