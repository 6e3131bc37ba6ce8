package im.getsocial.sdk.media;

import im.getsocial.sdk.internal.media.source.MediaSource;
import im.getsocial.sdk.internal.model.MediaType;

/**
 * Converts between attachments and the urls a request or response carries.
 */
public final class MediaAttachments {

    private MediaAttachments() {
    }

    /**
     * A video when there is a video url, otherwise an image; null when there is neither.
     */
    public static MediaAttachment fromUrls(final String imageUrl, final String videoUrl) {
        if (videoUrl != null) {
            return MediaAttachment.videoUrl(videoUrl);
        }
        if (imageUrl != null) {
            return MediaAttachment.imageUrl(imageUrl);
        }
        return null;
    }

    public static MediaSource toSource(final MediaAttachment attachment) {
        return new MediaSource(attachment.getUrl(MediaType.IMAGE), attachment.getUrl(MediaType.VIDEO));
    }
}
