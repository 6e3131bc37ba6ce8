/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: where an activity is posted (a topic). */
package im.getsocial.sdk.communities;

public final class PostActivityTarget {
    private final String topicId;

    private PostActivityTarget(String topicId) {
        this.topicId = topicId;
    }

    public static PostActivityTarget topic(String topicId) {
        return new PostActivityTarget(topicId);
    }
}
