package im.getsocial.sdk.internal.media.source;

import im.getsocial.sdk.internal.model.MediaType;

/**
 * Where the media of an attachment can be fetched from: the url of its image and of its video.
 */
public final class MediaSource {

    private final String imageUrl;
    private final String videoUrl;

    public MediaSource(final String imageUrl, final String videoUrl) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }

    /**
     * Null when the attachment has no url of that type.
     */
    public String getUrl(final MediaType type) {
        return type == MediaType.VIDEO ? videoUrl : imageUrl;
    }
}
