/* Stand-in for the GetSocial SDK's CurrentUser (im.getsocial.sdk.communities), which no registry
 * serves: the user the SDK's session belongs to, as the server last returned it (id, display name,
 * avatar url, identities). Adding an identity and updating the details run through the SDK's
 * CallbackRegistry; an identity that another user owns is reported as a conflict with that user.
 * A new avatar is kept as a PNG in the temp folder (the app cache on Android) and its url is sent. */
package im.getsocial.sdk.communities;

import android.graphics.Bitmap;
import android.net.Uri;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.ConflictCallback;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.core.json.models.UserUpdateJson;
import im.getsocial.sdk.internal.CallResult;
import im.getsocial.sdk.internal.CompletionResult;
import im.getsocial.sdk.internal.callbacks.CallbackRegistry;
import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;
import im.getsocial.sdk.internal.core.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CurrentUser extends User {
    @Inject
    CallbackRegistry registry;
    private volatile PrivateUser user;

    public CurrentUser(PrivateUser user) {
        super(user.getId(), user.getDisplayName(), user.getAvatarUrl());
        this.user = user;
        ViewInjector.inject(this);
    }

    @Override
    public String getDisplayName() {
        return user.getDisplayName() == null ? "" : user.getDisplayName();
    }

    @Override
    public String getAvatarUrl() {
        return user.getAvatarUrl() == null ? "" : user.getAvatarUrl();
    }

    public boolean isAnonymous() {
        return user.getIdentities().isEmpty();
    }

    public void addIdentity(Identity identity, CompletionCallback success,
                            ConflictCallback<ConflictUser> conflict, FailureCallback failure) {
        CallResult<PrivateUser> added = registry.addIdentity(identity);
        if (added.isSuccess() || added.getError().getCode() != ErrorCode.IDENTITY_CONFLICT) {
            answer(added, success, failure);
            return;
        }
        CompletionResult owner = registry.getPrivateUserByIdentity(identity)
                .onSuccess(other -> conflict.onConflict(new ConflictUser(other.getDisplayName())));
        if (!owner.isSuccess()) {
            failure.onFailure(owner.getError());
        }
    }

    public void updateDetails(UserUpdate update, CompletionCallback success, FailureCallback failure) {
        UserUpdateJson json = new UserUpdateJson();
        json.displayName = update.displayName;
        if (update.avatar != null) {
            try {
                json.avatarUrl = saveAvatar(update.avatar);
            } catch (IOException e) {
                failure.onFailure(new GetSocialError(ErrorCode.UNKNOWN, "Could not store the avatar: " + e.getMessage()));
                return;
            }
        }
        answer(registry.updateUser(json), success, failure);
    }

    /** Keeps the user the server answered with, then reports the outcome. */
    private void answer(CallResult<PrivateUser> result, CompletionCallback success, FailureCallback failure) {
        CompletionResult done = result.onSuccess(updated -> user = updated);
        if (done.isSuccess()) {
            success.onSuccess();
        } else {
            failure.onFailure(done.getError());
        }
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
}
