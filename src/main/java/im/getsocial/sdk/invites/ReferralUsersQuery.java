package im.getsocial.sdk.invites;

/**
 * Query object; CallbackRegistry reads the referral event the users are asked for.
 */
public class ReferralUsersQuery {

    private String event;

    public String getEvent() {
        return event;
    }
}
