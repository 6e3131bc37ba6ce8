/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: the other user that already owns an identity being added. */
package im.getsocial.sdk.communities;

public class ConflictUser {
    private final String displayName;

    ConflictUser(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
