package im.getsocial.sdk.invites;

import im.getsocial.sdk.communities.User;

import java.util.Map;

/**
 * A user on the other side of a referral, with the referral event, when it happened and the data
 * sent with it.
 */
public class ReferralUser extends User {

    private final String event;
    private final String eventDate;
    private final Map<String, String> eventData;

    public ReferralUser(final String id, final String displayName, final String avatarUrl,
                        final String event, final String eventDate, final Map<String, String> eventData) {
        super(id, displayName, avatarUrl);
        this.event = event;
        this.eventDate = eventDate;
        this.eventData = eventData;
    }

    public String getEvent() {
        return event;
    }
}
