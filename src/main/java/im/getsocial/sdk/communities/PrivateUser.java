package im.getsocial.sdk.communities;

import java.util.Map;

/**
 * The signed-in user as the server returns it to that user: the public profile plus the password
 * the SDK signs in with next time, and the identities it holds (provider id to the user's id there).
 */
public class PrivateUser extends User {

    final String password;
    private final Map<String, String> identities;

    public PrivateUser(final String id, final String displayName, final String avatarUrl, final String password,
                       final Map<String, String> identities) {
        super(id, displayName, avatarUrl);
        this.password = password;
        this.identities = identities;
    }

    public Map<String, String> getIdentities() {
        return identities;
    }
}
