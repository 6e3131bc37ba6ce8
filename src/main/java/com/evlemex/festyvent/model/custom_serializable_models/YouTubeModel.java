/*
 * Holds a video's title, description, publish text and content uri as plain strings. When read
 * from JSON, the key contentURI fills contentUri, and the video id is taken from that uri's path.
 */
package com.evlemex.festyvent.model.custom_serializable_models;

import com.google.gson.annotations.SerializedName;

/**
 * A single YouTube video shown in the live casts list.
 */
public class YouTubeModel {
    private String title;
    private String description;
    private String published;

    @SerializedName("contentURI")
    private String contentUri;

    public YouTubeModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /**
     * @return the YouTube video id, the last path segment of the content uri.
     */
    public String getVideoId() {
        // A null or empty uri gives "" instead of reaching split.
        if (contentUri == null || contentUri.equals("")) {
            return "";
        }
        // For example, "a/b/abc123" gives "abc123". split drops trailing empty strings, so
        // "a/abc/" gives "abc", and a uri with no slash is returned whole.
        String[] pieces = contentUri.split("/");
        return pieces[pieces.length - 1];
    }
}
