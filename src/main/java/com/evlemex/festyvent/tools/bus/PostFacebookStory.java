/*
 * Read-only event bundling five strings for a story post: the message, an object name and path, an
 * action and an image URL. The single constructor sets all of them together, and the getters
 * return them unchanged; none is checked for null.
 */
package com.evlemex.festyvent.tools.bus;

public class PostFacebookStory {
    String message;
    String object_name;
    String object_path;
    String action;
    String imageUrl;

    public PostFacebookStory(String message, String object_name, String object_path, String action, String imageUrl) {
        this.message = message;
        this.object_name = object_name;
        this.object_path = object_path;
        this.action = action;
        this.imageUrl = imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getObject_name() {
        return object_name;
    }

    public String getObject_path() {
        return object_path;
    }

    public String getAction() {
        return action;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
