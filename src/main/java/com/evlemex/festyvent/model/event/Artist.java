/*
 * Holds one artist's profile and lets it be shown by code written against ArtistListInterface. It
 * acts as a list of exactly one entry, so every getter that takes a position ignores it. Link and
 * image lookups pick entries by a case-insensitive match on the URL's name or the image's role,
 * taking the first match.
 */
package com.evlemex.festyvent.model.event;

import com.evlemex.festyvent.tools.ArtistListInterface;

import java.util.ArrayList;

public class Artist implements ArtistListInterface {
    private long id;
    private String name;
    private String bio;
    private String tag;
    private int priority;
    private String soundcloudUrl;
    private String fbUrl;
    private String twitterUrl;
    private String instagramHandle;
    private ArrayList<String> genres;
    private ArrayList<Long> eventIds;
    private ArrayList<URL> urls;
    /**
     * Starts as an empty list; the loops below still guard against null.
     */
    private ArrayList<Images> images = new ArrayList<>();

    //GETTERS & SETTERS
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBio() {
        return bio;
    }

    public String getTag() {
        // Callers filter on getTag().toLowerCase(), so an artist without tag gives ""
        return tag != null ? tag : "";
    }

    /**
     * The int is boxed, so the result is never null.
     */
    public Integer getPriority() {
        return priority;
    }

    public String getSoundcloudUrl() {
        return soundcloudUrl;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getInstagramHandle() {
        return instagramHandle;
    }

    public ArrayList<String> getGenres() {
        return genres;
    }

    public ArrayList<Long> getEventIds() {
        // When no ids are given, each call returns a new empty list, so anything added to it is
        // not kept.
        return eventIds != null ? eventIds : new ArrayList<Long>();
    }

    public ArrayList<URL> getUrls() {
        return urls;
    }

    public ArrayList<Images> getImages() {
        return images;
    }

    //Class Methods
    public URL getUrl(String type) {
        //Loop through the URL's and return the one that matches the type in the name
        if (urls != null) {
            for (int i = 0; i < urls.size(); ++i) {
                // Both sides are upper-cased, so "spotify" matches "SPOTIFY". URLs without a name
                // are skipped. A null type throws NullPointerException at toUpperCase.
                if (urls.get(i).getName() != null && urls.get(i).getName().toUpperCase().equals(type.toUpperCase())) {
                    return urls.get(i);
                }
            }
        }
        return null;
    }

    public Images getImage(String type) {
        //Loop through the Images and return the one that matches the type in the role
        if (images != null) {
            for (int i = 0; i < images.size(); ++i) {
                // Same matching as getUrl, on the image role; the first image with that role is
                // returned.
                if (images.get(i).getRole() != null && images.get(i).getRole().toUpperCase().equals(type.toUpperCase())) {
                    return images.get(i);
                }
            }
        }
        return null;
    }

    public String searchForSoundcloud() {
        //Like Performances, an artist just returns the soundcloudUrl if it exists.
        return soundcloudUrl;
    }

    //ArtistListInterface: an artist is a list of one item
    @Override
    public int getSize() {
        // Always one item, so any position a caller passes maps onto this single artist.
        return 1;
    }

    @Override
    public String getBio(int position) {
        return bio;
    }

    @Override
    public String getName(int position) {
        return name;
    }

    @Override
    public String getId(int position) {
        // For example, id 42 gives "42".
        return "" + id;
    }

    @Override
    public ArrayList<Images> getMediaImages(int position) {
        // A new list on each call, holding only the MEDIA_IMAGE images in their original order; it
        // is empty when there are none.
        ArrayList<Images> media_images = new ArrayList<Images>();
        if (images != null) {
            for (int i = 0; i < images.size(); ++i) {
                if (images.get(i).getRole() != null && images.get(i).getRole().toUpperCase().equals("MEDIA_IMAGE")) {
                    media_images.add(images.get(i));
                }
            }
        }
        return media_images;
    }

    @Override
    public ArrayList<URL> getUrls(int position) {
        return urls;
    }

    @Override
    public String getFbUrl(int position) {
        return fbUrl;
    }

    @Override
    public String getTwitterUrl(int position) {
        return twitterUrl;
    }

    @Override
    public String getInstagramHandle(int position) {
        return instagramHandle;
    }

    @Override
    public String searchForSoundCloud(int position) {
        return searchForSoundcloud();
    }

    @Override
    public URL getUrl(int position, String type) {
        return getUrl(type);
    }

    @Override
    public String getBackground() {
        // Looks up the first BACKGROUND_IMAGE image and returns its uri, or null when there is
        // none.
        if (this.getImage("BACKGROUND_IMAGE") != null) {
            return this.getImage("BACKGROUND_IMAGE").getUri();
        } else {
            return null;
        }
    }
}
