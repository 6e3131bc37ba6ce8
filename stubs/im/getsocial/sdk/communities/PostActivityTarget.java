/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: where an activity is posted (a topic, or the comments of an activity). */
package im.getsocial.sdk.communities;

public final class PostActivityTarget {
    private final String topicId;
    private final String commentedActivityId;

    private PostActivityTarget(String topicId, String commentedActivityId) {
        this.topicId = topicId;
        this.commentedActivityId = commentedActivityId;
    }

    public static PostActivityTarget topic(String topicId) {
        return new PostActivityTarget(topicId, null);
    }

    /** The activity commented on; null for a post to a topic. */
    public String getCommentedActivityId() {
        return commentedActivityId;
    }

    public static PostActivityTarget comment(String activityId) {
        return new PostActivityTarget(null, activityId);
    }
}
