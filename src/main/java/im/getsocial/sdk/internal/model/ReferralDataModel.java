/*
 * Referral data returned by HadesClient.processAppOpen: a token, the referrer's user and channel
 * ids, two boxed flags, and the link parameters; any of these fields may be null.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class ReferralDataModel {

    public String token;
    public String referrerUserId;
    public String referrerChannelId;
    /**
     * isFirstMatch and isReinstall are boxed Booleans, so a missing value stays null rather than
     * false.
     */
    public Boolean isFirstMatch;
    public Boolean isReinstall;
    public Map<String, String> linkParams;

    public ReferralDataModel() {
    }

    @Override
    public String toString() {
        return "ReferralDataModel{" +
                "token=" + token +
                ", referrerUserId=" + referrerUserId +
                ", referrerChannelId=" + referrerChannelId +
                ", isFirstMatch=" + isFirstMatch +
                ", isReinstall=" + isReinstall +
                ", linkParams=" + linkParams +
                "}";
    }
}
