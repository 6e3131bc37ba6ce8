/*
 * Carries a notification to deliver under a session: text and title, a template name with its
 * placeholder values, an action, action buttons, media, a badge and the recipient ids.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;
import java.util.Map;

/**
 * A notification to send to the recipients.
 */
public final class Session {

    public String sessionId;
    public String text;
    public String title;
    /**
     * Placeholder name to value, used with the template named in templateName.
     */
    public Map<String, String> templatePlaceholders;
    public String templateName;
    public Action2 action;
    public List<ActionButton> actionButtons;
    public NotificationTemplateMedia media;
    public Badge badge;
    /**
     * Recipient ids; as a list it keeps their order and any duplicates as given.
     */
    public List<String> recipients;

    @Override
    public String toString() {
        return "Session{sessionId=" + sessionId + ", text=" + text + ", title=" + title
                + ", templatePlaceholders=" + templatePlaceholders + ", templateName=" + templateName
                + ", action=" + action + ", actionButtons=" + actionButtons + ", media=" + media
                + ", badge=" + badge + ", recipients=" + recipients + '}';
    }
}
