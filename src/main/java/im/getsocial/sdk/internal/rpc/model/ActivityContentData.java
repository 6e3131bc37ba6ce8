/*
 * Groups a text, its attachments and at most one button; ActivityInfo.content and
 * UpdateActivityRequest.texts hold one of these per language key.
 */
package im.getsocial.sdk.internal.rpc.model;

import java.util.List;

/**
 * The content of an activity in one language.
 */
public final class ActivityContentData {

    public String text;
    public List<ActivityAttachment> attachments;
    public ButtonData button;

    public ActivityContentData() {
    }

    @Override
    public final String toString() {
        return "ActivityContentData{" +
                "text=" + text +
                ", attachments=" + attachments +
                ", button=" + button +
                '}';
    }
}
