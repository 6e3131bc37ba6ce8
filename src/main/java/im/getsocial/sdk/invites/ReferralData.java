package im.getsocial.sdk.invites;

import java.util.Map;

/**
 * What the server knows about the invite link that brought this install or app open: its token,
 * who shared it on which channel, whether this is the first match and a reinstall, and the link
 * parameters.
 */
public final class ReferralData {

    private final String token;
    private final String referrerUserId;
    private final String referrerChannelId;
    private final boolean isFirstMatch;
    private final boolean isReinstall;
    private final Map<String, String> linkParams;

    public ReferralData(final String token, final String referrerUserId, final String referrerChannelId,
                        final boolean isFirstMatch, final boolean isReinstall, final Map<String, String> linkParams) {
        this.token = token;
        this.referrerUserId = referrerUserId;
        this.referrerChannelId = referrerChannelId;
        this.isFirstMatch = isFirstMatch;
        this.isReinstall = isReinstall;
        this.linkParams = linkParams;
    }

    public String getToken() {
        return token;
    }

    public Map<String, String> getLinkParams() {
        return linkParams;
    }
}
