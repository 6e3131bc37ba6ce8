/*
 * One piece of media in a post: either an image to upload, given as a Bitmap, or media already
 * stored by the service, given by its image or video url.
 */
package im.getsocial.sdk.media;

import android.graphics.Bitmap;

import im.getsocial.sdk.json.serializer.Key;

public final class MediaAttachment {

  /**
   * Only set on attachments made with image(Bitmap); it is uploaded with the post and has no key.
   */
  private Bitmap image;

  @Key(value = "imageUrl")
  private String imageUrl;

  @Key(value = "videoUrl")
  private String videoUrl;

  private MediaAttachment() {
    // default constructor for JSON de-serialization
  }

  /**
   * Creates an attachment with an image to upload.
   *
   * @param image the image
   * @return Media attachment
   */
  public static MediaAttachment image(final Bitmap image) {
    final MediaAttachment attachment = new MediaAttachment();
    attachment.image = image;
    return attachment;
  }

  /**
   * Creates an attachment with the url of an image.
   *
   * @param imageUrl url of the image
   * @return Media attachment
   */
  public static MediaAttachment imageUrl(final String imageUrl) {
    final MediaAttachment attachment = new MediaAttachment();
    attachment.imageUrl = imageUrl;
    return attachment;
  }

  /**
   * Creates an attachment with the url of a video.
   *
   * @param videoUrl url of the video
   * @return Media attachment
   */
  public static MediaAttachment videoUrl(final String videoUrl) {
    final MediaAttachment attachment = new MediaAttachment();
    attachment.videoUrl = videoUrl;
    return attachment;
  }

  public String getUrl(final im.getsocial.sdk.internal.model.MediaType type) {
    return type == im.getsocial.sdk.internal.model.MediaType.VIDEO ? videoUrl : imageUrl;
  }

  public Bitmap getImage() {
    return image;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getVideoUrl() {
    return videoUrl;
  }
}
