/*
 * Mutable holder with public fields for a notification to send: text and title, a template name
 * with its placeholder values, media, action, buttons, look and badge change. Fields left unset
 * stay null, and nothing here checks them.
 */
package im.getsocial.sdk.notifications.internal.model;

import im.getsocial.sdk.actions.Action;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.notifications.NotificationButton;
import im.getsocial.sdk.notifications.NotificationContent;
import im.getsocial.sdk.notifications.NotificationCustomization;

import java.util.List;
import java.util.Map;

/**
 * The content of a notification to send, as the SDK reads it.
 */
public final class NotificationContentJson {

    public String text;
    public String title;
    public MediaAttachment mediaAttachment;
    public Map<String, String> templatePlaceholders;
    public String templateName;
    public Action action;
    public List<NotificationButton> actionButtons;
    public NotificationCustomization customization;
    public NotificationContent.Badge badge;
}
