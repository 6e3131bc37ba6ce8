package com.evlemex.festyvent.model.social;

import java.util.Date;

public interface SocialItem {

    public enum ViewTypes{
        AD(0), MONTH(1), SOCIAL(2), ADMOB(3);

        private final int value;
        private ViewTypes(int value) {
            this.value = value;
        }

        public int getValue() { return value; }
    }

    /**
     * Stable id required for the recyclerview to know the row is the same
     * else you get animation glitches and stuff like that.
     * @return the stable id of this ITEM no matter the type.
     */
    long getStableId();
    /**
     * @return The date in local time.
     */
    Date getDate();
    /**
     * @return The url of the icon to load from the internet.
     */
    String getIcon();

    /**
     * @return It could be an icon or a picture
     */
    String getImage();

    /**
     * @return The name of the person who created the post.
     */
    String getName();

    /**
     * @return The handle of the user.
     */
    String getHandle();

    /**
     * @return The content of the post.
     */
    String getText();

    /**
     * @return What type of view we need.
     */
    ViewTypes getType();

    /**
     * @return Where the person created the post.
     */
    String getUrl();

}
