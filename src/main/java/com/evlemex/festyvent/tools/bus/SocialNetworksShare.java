/*
 * Share event naming one of three networks, Facebook, Instagram or Twitter, and optionally
 * carrying a Bitmap. The constructor sets the network; the image stays null until setImage is
 * called, so receivers must handle a missing image.
 */
package com.evlemex.festyvent.tools.bus;

import android.graphics.Bitmap;

/**
 * Event to trigger the popup for a share
 */
public class SocialNetworksShare {

    public enum ContentType {
        SHARE_FACEBOOK,
        SHARE_INSTAGRAM,
        SHARE_TWITTER
    }

    private ContentType type;
    private Bitmap image;

    public SocialNetworksShare(ContentType type) {
        this.type = type;
    }

    public ContentType getType() {
        return type;
    }

    public void setType(ContentType type) {
        this.type = type;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

}
