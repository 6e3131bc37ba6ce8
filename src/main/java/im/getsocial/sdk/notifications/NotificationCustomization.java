/*
 * Builds a notification's look: the static factory sets the background image configuration, then
 * withTitleColor and withTextColor set colours on that same object and return it for chaining. The
 * object is mutable, so a shared instance changes for every holder.
 */
package im.getsocial.sdk.notifications;

/**
 * How a notification looks: its background image and its title and text colours.
 */
public final class NotificationCustomization {

    private String backgroundImageConfiguration;
    private String titleColor;
    private String textColor;

    private NotificationCustomization() {
    }

    /**
     * The only way to create one; both colours stay null until the chained setters run.
     */
    public static NotificationCustomization withBackgroundImageConfiguration(final String configuration) {
        NotificationCustomization customization = new NotificationCustomization();
        customization.backgroundImageConfiguration = configuration;
        return customization;
    }

    /**
     * Changes this object rather than a copy; a second call overwrites the first colour.
     */
    public NotificationCustomization withTitleColor(final String color) {
        titleColor = color;
        return this;
    }

    public NotificationCustomization withTextColor(final String color) {
        textColor = color;
        return this;
    }

    public String getBackgroundImageConfiguration() {
        return backgroundImageConfiguration;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
