package im.getsocial.sdk.notifications;

/**
 * What a sent notification says; holds the badge change it asks for.
 */
public final class NotificationContent {

    private NotificationContent() {
    }

    /** The badge value to set, or the amount to increase it by. */
    public static final class Badge {

        private final Integer value;
        private final Integer increase;

        public Badge(final Integer value, final Integer increase) {
            this.value = value;
            this.increase = increase;
        }

        public Integer getValue() {
            return value;
        }

        public Integer getIncrease() {
            return increase;
        }
    }
}
