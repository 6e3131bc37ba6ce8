package im.getsocial.sdk.invites.model;

/**
 * The invite link the server created for a channel.
 */
public final class InviteUrl {

    private final String url;

    public InviteUrl(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
