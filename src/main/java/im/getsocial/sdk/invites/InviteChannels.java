package im.getsocial.sdk.invites;

/**
 * The app's invite settings from the server: the content an invite carries by default. The
 * channels listed there carry nothing the SDK reads yet.
 */
public final class InviteChannels {

    public final String imageUrl;
    public final LocalizableText subject;
    public final LocalizableText text;
    public final String gifUrl;
    public final String videoUrl;

    public InviteChannels(final String imageUrl, final LocalizableText subject, final LocalizableText text,
                          final String gifUrl, final String videoUrl) {
        this.imageUrl = imageUrl;
        this.subject = subject;
        this.text = text;
        this.gifUrl = gifUrl;
        this.videoUrl = videoUrl;
    }
}
