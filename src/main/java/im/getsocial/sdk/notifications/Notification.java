/*
 * Immutable value holding one received notification: its content, sender, action, buttons, status
 * and look, all set at once by the constructor. Identity rests on the id alone: equals and
 * hashCode ignore every other field.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;

/**
 * A notification the SDK hands to the app.
 */
public class Notification {

    private final String id;
    private final List<NotificationButton> actionButtons;
    private final String status;
    private final String type;
    private final int createdAt;
    private final String title;
    private final String text;
    private final Action action;
    private final MediaAttachment mediaAttachment;
    private final User sender;
    private final NotificationCustomization customization;

    public Notification(final String id, final List<NotificationButton> actionButtons, final String status, final String type,
                        final int createdAt, final String title, final String text, final Action action,
                        final MediaAttachment mediaAttachment, final User sender, final NotificationCustomization customization) {
        this.id = id;
        // The caller's list is stored as given, not copied, so later changes to it show through
        // getActionButtons.
        this.actionButtons = actionButtons;
        this.status = status;
        this.type = type;
        this.createdAt = createdAt;
        this.title = title;
        this.text = text;
        this.action = action;
        this.mediaAttachment = mediaAttachment;
        this.sender = sender;
        this.customization = customization;
    }

    public List<NotificationButton> getActionButtons() {
        return actionButtons;
    }

    public String getStatus() {
        return status;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Action getAction() {
        return action;
    }

    public User getSender() {
        return sender;
    }

    @Override
    public boolean equals(final Object o) {
        // Only the id is compared, so two notifications with the same id are equal whatever their
        // titles or status; a null id makes equals return false, even against the same object.
        return o instanceof Notification && id != null && id.equals(((Notification) o).id);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; equal notifications share an id and so also a hash, which keeps
        // the contract with equals.
        return id == null ? 0 : id.hashCode();
    }
}
