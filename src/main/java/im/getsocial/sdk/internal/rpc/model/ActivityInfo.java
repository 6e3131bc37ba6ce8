/*
 * Describes one activity as the server returns it: id, per-language content, author, reaction
 * summary and reactors, type, announcement flag, mentions and properties. It also carries the
 * creation time, the entity the activity belongs to and a status. UpdateActivityResponse returns
 * one of these. Every field is a reference type, so any of them can be null.
 */
package im.getsocial.sdk.internal.rpc.model;

import im.getsocial.sdk.internal.model.Creator;
import im.getsocial.sdk.internal.model.ReactorInfo;

import java.util.List;
import java.util.Map;

public final class ActivityInfo {

    public String id;
    /**
     * The content by language.
     */
    public Map<String, ActivityContentData> content;
    public Creator author;
    public ReactionsSummary reactions;
    public List<ReactorInfo> reactors;
    public String type;
    public Boolean isAnnouncement;
    /**
     * Each mention gives a start index and an end index into the text, together with the mentioned
     * user id.
     */
    public List<MentionData> mentions;
    public Map<String, String> properties;
    public Long createdAt;
    public EntityReference reference;
    public String status;

    public ActivityInfo() {
    }

    @Override
    public final String toString() {
        return "ActivityInfo{" +
                "id=" + id +
                ", content=" + content +
                ", author=" + author +
                ", reactions=" + reactions +
                ", reactors=" + reactors +
                ", type=" + type +
                ", isAnnouncement=" + isAnnouncement +
                ", mentions=" + mentions +
                ", properties=" + properties +
                ", createdAt=" + createdAt +
                ", reference=" + reference +
                ", status=" + status +
                '}';
    }
}
