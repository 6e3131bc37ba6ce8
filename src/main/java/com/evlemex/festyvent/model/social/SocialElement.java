/*
 * A social post exposed through SocialItem, with getters only. Its plain id serves as the stable
 * id, and getType always reports SOCIAL, whatever the content.
 */
package com.evlemex.festyvent.model.social;

import java.util.Date;

public class SocialElement implements SocialItem {
    private long id;
    private Date date;
    private String icon;
    private String image;
    private String name;
    private String handle;
    private String text;
    private String url;

    public SocialElement() {
    }

    @Override
    public long getStableId() {
        return id;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getHandle() {
        return handle;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public ViewTypes getType() {
        // The same constant for every instance; no field affects it.
        return ViewTypes.SOCIAL;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
