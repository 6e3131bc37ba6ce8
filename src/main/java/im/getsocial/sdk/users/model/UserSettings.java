package im.getsocial.sdk.users.model;

import im.getsocial.sdk.internal.model.UploadChunkSize;

/**
 * Where and in what pieces the user's media uploads go, as the server set them for the session.
 */
public final class UserSettings {

    public final String uploadEndpoint;
    public final UploadChunkSize uploadChunkSize;
    public final Long uploadFileSizeLimit;

    public UserSettings(final String uploadEndpoint, final UploadChunkSize uploadChunkSize, final Long uploadFileSizeLimit) {
        this.uploadEndpoint = uploadEndpoint;
        this.uploadChunkSize = uploadChunkSize;
        this.uploadFileSizeLimit = uploadFileSizeLimit;
    }
}
