/*
 * Each field is final and set only by the constructor, which keeps the references to the two
 * action maps and the property map without copying them, so changes the caller makes to those maps
 * afterwards show through. allowedActions maps each CommunitiesAction to a flag, and permissions
 * maps each one to a Role.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Map;

/**
 * Settings of a topic or group: which feed actions are allowed, who may perform them, and its
 * visibility.
 */
public final class CommunitiesSettings {

    @Key("allowedActions")
    private final Map<CommunitiesAction, Boolean> allowedActions;

    @Key("properties")
    private final Map<String, String> properties;

    @Key("isDiscoverable")
    private final boolean isDiscoverable;

    @Key("isPrivate")
    private final boolean isPrivate;

    /**
     * This map is keyed by the same CommunitiesAction constants as allowedActions, but it holds a
     * Role for each action instead of a flag.
     */
    @Key("permissions")
    private final Map<CommunitiesAction, Role> permissions;

    public CommunitiesSettings(final Map<CommunitiesAction, Boolean> allowedActions,
                               final Map<String, String> properties,
                               final boolean isDiscoverable,
                               final boolean isPrivate,
                               final Map<CommunitiesAction, Role> permissions) {
        this.allowedActions = allowedActions;
        this.properties = properties;
        this.isDiscoverable = isDiscoverable;
        this.isPrivate = isPrivate;
        this.permissions = permissions;
    }
}
