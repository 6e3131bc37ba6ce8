/*
 * Translates between the public notification types and the internal API models in both directions.
 * For sending, toSendNotificationRequest copies content and target into a Session request, and
 * toNotificationsPageRequest reuses toNotificationsRequest for the filters and then adds
 * pagination. For reading, toNotificationsPage indexes the response's users into a map once and
 * converts each PushNotification through toNotification, which resolves the sender from that map.
 * toActionButton and toNotificationButton map button title and id in opposite directions. The
 * class holds no state and every member is static.
 */
package im.getsocial.sdk.notifications.converter;

import im.getsocial.sdk.actions.converters.ActionConverter;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserIdListConverter;
import im.getsocial.sdk.internal.api.model.NotificationsQueryModel;
import im.getsocial.sdk.internal.model.Badge;
import im.getsocial.sdk.internal.model.NotificationTemplateMedia;
import im.getsocial.sdk.internal.model.User2;
import im.getsocial.sdk.internal.api.model.NotificationsResponse;
import im.getsocial.sdk.internal.model.PushNotification;
import im.getsocial.sdk.internal.model.Session;
import im.getsocial.sdk.internal.model.ActionButton;
import im.getsocial.sdk.internal.model.MediaType;
import im.getsocial.sdk.internal.common.ModelConverters;
import im.getsocial.sdk.internal.core.util.MapUtils;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationButton;
import im.getsocial.sdk.notifications.NotificationCustomization;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.notifications.SendNotificationTarget;
import im.getsocial.sdk.notifications.internal.model.NotificationContentJson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class NotificationModelConverter {

    private NotificationModelConverter() {
    }

    /**
     * Content fields are assigned as references, not copied. Media is attached only when there is
     * something to put in it, so session.media stays null when there is no attachment and no
     * non-empty customization string.
     */
    public static Session toSendNotificationRequest(NotificationContentJson notificationContentJson, SendNotificationTarget target) {
        Session session = new Session();
        session.text = notificationContentJson.text;
        session.title = notificationContentJson.title;

        // This stays null until an attachment or a customization value needs it. The customization
        // checks below go through getOrCreateMedia, so all values land on one object.
        NotificationTemplateMedia notificationTemplateMedia = null;
        if (notificationContentJson.mediaAttachment != null) {
            notificationTemplateMedia = new NotificationTemplateMedia();
            notificationTemplateMedia.image = notificationContentJson.mediaAttachment.getUrl(MediaType.IMAGE);
            notificationTemplateMedia.video = notificationContentJson.mediaAttachment.getUrl(MediaType.VIDEO);
        }

        session.templatePlaceholders = notificationContentJson.templatePlaceholders;

        session.templateName = notificationContentJson.templateName;

        session.action = ActionConverter.toModel(notificationContentJson.action);
        session.actionButtons = ModelConverters.convertList(notificationContentJson.actionButtons, NotificationModelConverter::toActionButton);

        NotificationCustomization customization = notificationContentJson.customization;
        if (customization != null) {
            // Null and empty strings are both skipped, so an empty value never forces a media
            // object into the request. Example: with no attachment, titleColor "#fff" and the
            // other two empty, the result is one media object with only titleColor set.
            if (customization.getBackgroundImageConfiguration() != null && customization.getBackgroundImageConfiguration().length() > 0) {
                notificationTemplateMedia = getOrCreateMedia(notificationTemplateMedia);
                notificationTemplateMedia.backgroundImage = customization.getBackgroundImageConfiguration();
            }

            if (customization.getTitleColor() != null && customization.getTitleColor().length() > 0) {
                notificationTemplateMedia = getOrCreateMedia(notificationTemplateMedia);
                notificationTemplateMedia.titleColor = customization.getTitleColor();
            }

            if (customization.getTextColor() != null && customization.getTextColor().length() > 0) {
                notificationTemplateMedia = getOrCreateMedia(notificationTemplateMedia);
                notificationTemplateMedia.textColor = customization.getTextColor();
            }
        }
        session.media = notificationTemplateMedia;

        if (notificationContentJson.badge != null) {
            Badge organicData = new Badge();
            organicData.value = notificationContentJson.badge.getValue();
            organicData.increase = notificationContentJson.badge.getIncrease();
            session.badge = organicData;
        }

        // Recipients list the target's placeholders first, then the identifiers converted from its
        // user ids. Duplicates are kept.
        List<String> placeholders = new ArrayList<>();
        placeholders.addAll(target.getPlaceholders());
        placeholders.addAll(UserIdListConverter.toIdentifiers(target.getUserIds()));
        session.recipients = placeholders;

        return session;
    }

    /**
     * The button title maps to title and its id to actionId.
     */
    static ActionButton toActionButton(NotificationButton notificationButton) {
        ActionButton button = new ActionButton();
        button.title = notificationButton.getTitle();
        button.actionId = notificationButton.getId();
        return button;
    }

    public static NotificationsQueryModel toNotificationsRequest(NotificationsQuery queryInput) {
        NotificationsQueryModel queryModel = new NotificationsQueryModel();
        queryModel.types = queryInput.getTypes();
        queryModel.statuses = queryInput.getStatuses();
        queryModel.actions = queryInput.getActions();
        return queryModel;
    }

    public static NotificationsQueryModel toNotificationsPageRequest(PagingQuery<NotificationsQuery> pagingQuery) {
        NotificationsQueryModel query = toNotificationsRequest(pagingQuery.getQuery());
        query.pagination = ModelConverters.toPagination(pagingQuery);
        return query;
    }

    /**
     * Returns the given media unchanged when present, so successive customization fields
     * accumulate on one instance.
     */
    private static NotificationTemplateMedia getOrCreateMedia(NotificationTemplateMedia current) {
        return current != null ? current : new NotificationTemplateMedia();
    }

    static NotificationButton toNotificationButton(ActionButton actionButton) {
        return NotificationButton.create(actionButton.title, actionButton.actionId);
    }

    public static PagingResult<Notification> toNotificationsPage(NotificationsResponse notificationsResponseModel) {
        // The map is built once per page, so each notification's sender lookup is a single map get
        // instead of a scan of the user list.
        Map usersMap = MapUtils.toMap(notificationsResponseModel.users);

        return ModelConverters.toPagingResult(notificationsResponseModel.notifications,
                notificationsResponseModel.nextCursor,
                notification -> toNotification(usersMap, notification));
    }

    private static Notification toNotification(Map usersMap, PushNotification notification) {
        // The full user model is looked up by public user id. When the sender has no public user,
        // the model is null and toUser works from the sender reference alone.
        User2 senderModel = notification.sender.publicUser == null ? null : (User2) usersMap.get(notification.sender.publicUser.id);
        User sender = ModelConverters.toUser(senderModel, notification.sender);
        MediaAttachment mediaAttachment = null;
        // A video URL takes precedence over an image URL
        if (notification.media != null) {
            if (notification.media.video != null) {
                mediaAttachment = MediaAttachment.videoUrl(notification.media.video);
            } else if (notification.media.image != null) {
                mediaAttachment = MediaAttachment.imageUrl(notification.media.image);
            }
        }
        List<NotificationButton> actionButtons = ModelConverters.convertList(notification.actionButtons, NotificationModelConverter::toNotificationButton);
        NotificationCustomization customization = null;
        NotificationTemplateMedia customizationMedia = notification.media;
        // A customization object is produced whenever media exists, even when the media carries
        // only an image or video, so its fields may be null. With no media, customization stays
        // null.
        if (customizationMedia != null) {
            customization = NotificationCustomization.withBackgroundImageConfiguration(customizationMedia.backgroundImage)
                    .withTextColor(customizationMedia.textColor)
                    .withTitleColor(customizationMedia.titleColor);
        }
        // createdAt is unboxed through toPrimitive, and the API action is converted back to the
        // public action type.
        return new Notification(notification.id,
                actionButtons,
                notification.status,
                notification.type,
                ModelConverters.toPrimitive(notification.createdAt),
                notification.title,
                notification.text,
                ActionConverter.toAction(notification.action),
                mediaAttachment,
                sender,
                customization);
    }
}
