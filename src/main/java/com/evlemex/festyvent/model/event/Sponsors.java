/*
 * Sponsor record that serves two roles: an artist list holding exactly one entry, and a social
 * feed item of the AD type. Every index-taking method from the list role ignores its argument and
 * answers for this one sponsor. Image lookups all go through getImage(role), which matches on the
 * image role ignoring case. getBackground, getImage(), getAds and getMediaImages each select
 * images by fixed role names in this way.
 */
package com.evlemex.festyvent.model.event;

import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.tools.ArtistListInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Fields are filled through setters; locked and order have getters only here.
 */
public class Sponsors implements ArtistListInterface, SocialItem {
    private String description;
    private long id;
    private int order;
    private String showInTab;
    private boolean locked;
    private String idString;
    private  ArrayList<URL> urls;
    private ArrayList<Images> images;
    private String name;

    @Override
    public long getStableId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    public ArrayList<URL> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<URL> urls) {
        this.urls = urls;
    }

    public ArrayList<Images> getImages() {
        return images;
    }

    public void setImages(ArrayList<Images> images) {
        this.images = images;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the first image whose role equals role after upper-casing both sides, so
     * "background_image" matches "BACKGROUND_IMAGE"; images with a null role are skipped, and null
     * is returned when nothing matches. role itself must be non-null because it is upper-cased.
     */
    public Images getImage(String role) {
        for (int i = 0; i < images.size(); i++){
            if (images.get(i).getRole() != null) {
                if (images.get(i).getRole().toUpperCase().equals(role.toUpperCase()))
                    return images.get(i);
            }
        }
        return null;
    }

    /**
     * Same first-match, case-insensitive scan as getImage, over urls by name; returns null when no
     * name matches.
     */
    public URL getUrl(String type) {
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i).getName().toUpperCase().equals(type.toUpperCase())) {
                return urls.get(i);
            }
        }
        return null;
    }

    /**
     * Any position yields this sponsor's id as a decimal string, e.g. id 42 gives "42", because
     * the list role has size 1.
     */
    @Override
    public String getId(int position) {
        return "" + id;
    }

    @Override
    public String getName(int i) {
        return this.name;
    }

    @Override
    public String getBackground() {
        // Uses the BACKGROUND_IMAGE uri when that image exists and its uri is non-null; otherwise
        // it falls back to the ARTIST_CELL image's uri.
        Images backgroundImage = this.getImage("BACKGROUND_IMAGE");
        String background = backgroundImage != null ? backgroundImage.getUri() : null;
        if (background == null) {
            return this.getImage("ARTIST_CELL").getUri();
        }
        return background;
    }

    @Override
    public ArrayList<Images> getMediaImages(int position) {
        ArrayList<Images> performanceImages = new ArrayList<Images>();
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getRole() != null && images.get(i).getRole().toUpperCase().equals("MEDIA_IMAGE")) {
                performanceImages.add(images.get(i));
            }
        }
        return performanceImages;
    }

    @Override
    public URL getUrl(int position, String type) {
        // Position is ignored; the lookup is the same as the one-argument getUrl.
        return getUrl(type);
    }

    @Override
    public String getBio(int i) {
        return description;
    }

    @Override
    public ArrayList<URL> getUrls(int position) {
        return urls;
    }

    @Override
    public String searchForSoundCloud(int i) {
        // Delegates to the no-argument searchForSoundcloud, which returns null.
        return searchForSoundcloud();
    }

    @Override
    public String getInstagramHandle(int i) {
        return null;
    }

    @Override
    public String getTwitterUrl(int i) {
        return null;
    }

    @Override
    public String getFbUrl(int i) {
        return null;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public String getImage() {
        // As a feed item, the picture is the small ad image's uri, or null when there is no
        // SPONSOR_ADSMALL image.
        Images adSmall = this.getImage("SPONSOR_ADSMALL");
        return adSmall != null ? adSmall.getUri() : null;
    }

    /**
     * Gathers whichever of the small, full and medium ad images exist, shuffles them, and returns
     * the first, giving a random pick among the sizes present. At least one of those roles must be
     * present, because get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public Images getAds() {
        ArrayList<Images> ads = new ArrayList<Images>();
        if (getImage("SPONSOR_ADSMALL") != null) {
            ads.add(getImage("SPONSOR_ADSMALL"));
        }
        if (getImage("SPONSOR_ADFULL") != null) {
            ads.add(getImage("SPONSOR_ADFULL"));
        }
        if (getImage("SPONSOR_ADMEDIUM") != null) {
            ads.add(getImage("SPONSOR_ADMEDIUM"));
        }
        Collections.shuffle(ads);
        return ads.get(0);
    }

    @Override
    public int getSize() {
        // One entry, matching the single-sponsor list role used by the index methods above.
        return 1;
    }

    @Override
    public Date getDate() {
        return null;
    }

    @Override
    public ViewTypes getType() {
        return ViewTypes.AD;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public String getHandle() {
        return null;
    }

    /**
     * Link of the first URL in the list, or null when urls is null or empty.
     */
    @Override
    public String getUrl() {
        if (urls != null && urls.size() > 0) {
            return urls.get(0).getLink();
        } else {
            return null;
        }
    }

    public String searchForSoundcloud() {
        return null;
    }

    public String getShowInTab() {
        return showInTab;
    }

    public void setShowInTab(String showInTab) {
        this.showInTab = showInTab;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getOrder() {
        return order;
    }
}
