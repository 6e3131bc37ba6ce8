package im.getsocial.sdk.internal.common;

import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.internal.model.Creator;
import im.getsocial.sdk.internal.model.User2;

/**
 * Conversions from wire models to public classes: absent numbers and flags become 0 and false.
 */
public final class ModelConverters {

    private ModelConverters() {
    }

    public static User toUser(final User2 userModel, final Creator creator) {
        final User2 model = userModel != null ? userModel : creator == null ? null : creator.publicUser;
        if (model == null) {
            return null;
        }
        return new User(model.id, model.displayName, model.avatarUrl);
    }

    public static int toPrimitive(final Integer value) {
        return value == null ? 0 : value;
    }

    public static long toPrimitive(final Long value) {
        return value == null ? 0L : value;
    }

    public static boolean toPrimitive(final Boolean value) {
        return value != null && value;
    }
}
