/*
 * The scalar fields have no setters here and start at Java defaults, so id, title, description and
 * avatar are null and both flags are false. properties and permissions are final maps created
 * empty, and their getters return them live, so entries are added directly into this object. The
 * avatar is a MediaAttachment, whereas Group exposes only an avatar URL.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * Content of a group to create or update.
 */
public final class GroupContent {

    @Key("id")
    private String id;

    @Key("title")
    private String title;

    @Key("description")
    private String description;

    @Key("avatar")
    private MediaAttachment avatar;

    @Key("isDiscoverable")
    private boolean isDiscoverable;

    @Key("isPrivate")
    private boolean isPrivate;

    @Key("properties")
    private final Map<String, String> properties = new HashMap<>();

    @Key("permissions")
    private final Map<CommunitiesAction, Role> permissions = new HashMap<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public MediaAttachment getAvatar() {
        return avatar;
    }

    public boolean isDiscoverable() {
        return isDiscoverable;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public Map<CommunitiesAction, Role> getPermissions() {
        return permissions;
    }
}
