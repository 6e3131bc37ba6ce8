/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves.
 * There is no GetSocial service here, so the user lives on the device only: an id, a display
 * name, an avatar url and the identities added to it. It is a User (the id is kept there), with
 * the display name and avatar url kept here as they change. Users that own an identity are kept so
 * that adding an owned identity reports a conflict and switching to it brings that user back. */
package im.getsocial.sdk.communities;

import android.graphics.Bitmap;
import android.net.Uri;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.ConflictCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CurrentUser extends User {
    /** Owner of each identity, keyed by provider and provider user id. */
    private static final Map<String, CurrentUser> owners = new HashMap<>();

    private volatile String displayName = "";
    private volatile String avatarUrl = "";
    /** Provider id to provider user id. */
    private final Map<String, String> identities = new HashMap<>();

    /** A new anonymous user (no identities). */
    public CurrentUser() {
        super(UUID.randomUUID().toString(), "", "");
    }

    /** The user that owns the identity; a new user holding it if nobody does yet. */
    public static CurrentUser ownerOf(Identity identity) {
        synchronized (owners) {
            CurrentUser owner = owners.get(key(identity));
            if (owner == null) {
                owner = new CurrentUser();
                owner.identities.put(identity.providerId, identity.providerUserId);
                owners.put(key(identity), owner);
            }
            return owner;
        }
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isAnonymous() {
        synchronized (owners) {
            return identities.isEmpty();
        }
    }

    public void addIdentity(Identity identity, CompletionCallback success,
                            ConflictCallback<ConflictUser> conflict, FailureCallback failure) {
        CurrentUser otherOwner = null;
        boolean otherIdOfProvider = false;
        synchronized (owners) {
            CurrentUser owner = owners.get(key(identity));
            String present = identities.get(identity.providerId);
            if (owner != null && owner != this) {
                otherOwner = owner;
            } else if (present != null && !present.equals(identity.providerUserId)) {
                otherIdOfProvider = true;
            } else {
                identities.put(identity.providerId, identity.providerUserId);
                owners.put(key(identity), this);
            }
        }
        if (otherOwner != null) {
            conflict.onConflict(new ConflictUser(otherOwner.getDisplayName()));
        } else if (otherIdOfProvider) {
            failure.onFailure(new GetSocialError(-1, "The user already has an identity of provider " + identity.providerId));
        } else {
            success.onSuccess();
        }
    }

    public void updateDetails(UserUpdate update, CompletionCallback success, FailureCallback failure) {
        String newAvatarUrl = null;
        if (update.avatar != null) {
            try {
                newAvatarUrl = saveAvatar(update.avatar);
            } catch (IOException e) {
                failure.onFailure(new GetSocialError(-1, "Could not store the avatar: " + e.getMessage()));
                return;
            }
        }
        if (update.displayName != null) {
            displayName = update.displayName;
        }
        if (newAvatarUrl != null) {
            avatarUrl = newAvatarUrl;
        }
        success.onSuccess();
    }

    /** Writes the avatar as a PNG into the temp folder (the app cache on Android) and returns its file url. */
    private String saveAvatar(Bitmap avatar) throws IOException {
        File file = File.createTempFile("getsocial-avatar-", ".png", new File(System.getProperty("java.io.tmpdir")));
        boolean written;
        OutputStream out = new FileOutputStream(file);
        try {
            written = avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        if (!written) {
            file.delete();
            throw new IOException("the image could not be encoded");
        }
        return Uri.fromFile(file).toString();
    }

    private static String key(Identity identity) {
        return identity.providerId + "\n" + identity.providerUserId;
    }
}
