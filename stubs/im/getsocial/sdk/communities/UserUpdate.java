/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: the changes to apply to the current user (display name, avatar image). */
package im.getsocial.sdk.communities;

import android.graphics.Bitmap;

public class UserUpdate {
    String displayName;
    Bitmap avatar;

    public UserUpdate() {
    }

    UserUpdate(im.getsocial.sdk.core.json.models.UserUpdateJson json) {
        this.displayName = json.displayName;
    }

    public UserUpdate updateDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    public UserUpdate updateAvatar(Bitmap avatar) {
        this.avatar = avatar;
        return this;
    }
}
