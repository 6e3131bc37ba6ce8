/*
 * Defines a fixed tree of configuration keys. Each key holds a name and an optional parent, and
 * the nested classes group keys under a shared parent. The private pushNotifications and runtime
 * keys, and Android.android, serve only as parents. getAncestors follows the parent links to give
 * the full path above a key, outermost first, so it can be paired with getName to place the key.
 */
package im.getsocial.sdk.internal.callbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MetaDataKey {
    public static final MetaDataKey appId = new MetaDataKey("appId", null);
    public static final MetaDataKey uiConfig = new MetaDataKey("uiConfig", null);
    public static final MetaDataKey debug = new MetaDataKey("debug", null);
    public static final MetaDataKey autoInit = new MetaDataKey("autoInit", null);
    public static final MetaDataKey disableFacebookReferralCheck = new MetaDataKey("disableFacebookReferralCheck", null);
    /**
     * These are not exposed outside the class. They are used only as parents, by the Android keys
     * and the SdkInfo keys.
     */
    private static final MetaDataKey pushNotifications = new MetaDataKey("pushNotifications", null);
    private static final MetaDataKey runtime = new MetaDataKey("runtime", null);
    private final String name;
    /**
     * A null parent marks a top-level key. The parent is set once in the constructor, so a key's
     * chain cannot change after the key is created.
     */
    private final MetaDataKey parent;

    public static final class Android {
        public static final MetaDataKey autoRegister = new MetaDataKey("autoRegister", MetaDataKey.pushNotifications);
        public static final MetaDataKey customListener = new MetaDataKey("customListener", MetaDataKey.pushNotifications);
        public static final MetaDataKey foreground = new MetaDataKey("foreground", MetaDataKey.pushNotifications);
        /**
         * This is the private parent of every Channel key and is itself under pushNotifications,
         * so Channel keys sit two levels deep.
         */
        private static final MetaDataKey android = new MetaDataKey("android", MetaDataKey.pushNotifications);

        public static final class Channel {
            public static final MetaDataKey backgroundImage = new MetaDataKey("backgroundImage", Android.android);
            public static final MetaDataKey channelDescription = new MetaDataKey("channelDescription", Android.android);
            public static final MetaDataKey channelName = new MetaDataKey("channelName", Android.android);
            public static final MetaDataKey color = new MetaDataKey("color", Android.android);
            public static final MetaDataKey icon = new MetaDataKey("icon", Android.android);
            public static final MetaDataKey largeIcon = new MetaDataKey("largeIcon", Android.android);
            public static final MetaDataKey messageColor = new MetaDataKey("messageColor", Android.android);
            public static final MetaDataKey titleColor = new MetaDataKey("titleColor", Android.android);
        }
    }

    public static final class SdkInfo {
        public static final MetaDataKey name = new MetaDataKey("name", MetaDataKey.runtime);
        public static final MetaDataKey version = new MetaDataKey("version", MetaDataKey.runtime);
        public static final MetaDataKey wrapper = new MetaDataKey("wrapper", MetaDataKey.runtime);
    }

    /**
     * If a parent and its child are static constants in the same class, the parent must be
     * declared above the child. Otherwise the child sees null and becomes a top-level key.
     */
    public MetaDataKey(String str, MetaDataKey metaDataKey) {
        this.name = str;
        this.parent = metaDataKey;
    }

    final String getName() {
        return this.name;
    }

    // Chain of enclosing keys, outermost first; empty for a top-level key.
    final List<MetaDataKey> getAncestors() {
        // The recursion stops at a key whose parent is null. A top-level key gets the shared empty
        // list, which rejects additions.
        MetaDataKey metaDataKey = this.parent;
        if (metaDataKey == null) {
            return Collections.emptyList();
        }
        // This copies the parent's path and then appends the parent. For Channel.icon, the call on
        // android returns [pushNotifications], and adding android gives [pushNotifications,
        // android].
        ArrayList arrayList = new ArrayList(this.parent.getAncestors());
        arrayList.add(this.parent);
        return arrayList;
    }

    @Override
    public String toString() {
        // Only the name is printed, not the parent path, so keys with the same name under
        // different parents print alike.
        StringBuilder sb = new StringBuilder();
        sb.append("MetaDataKey{name=");
        sb.append(this.name);
        sb.append("}");
        return sb.toString();
    }
}
