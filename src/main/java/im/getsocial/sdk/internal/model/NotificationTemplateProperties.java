/*
 * Has no fields, so every instance equals every other and hashCode returns one constant for all of
 * them.
 */
package im.getsocial.sdk.internal.model;

public final class NotificationTemplateProperties {
    
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof NotificationTemplateProperties)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        return 1174645723;
    }

    @Override
    public final String toString() {
        // Both listed entries always print as null, since nothing backs them.
        return "THNotificationTemplateProperties{pushNotificationOptions=" + null + ", saveToNotificationsCenter=" + null + "}";
    }
}
