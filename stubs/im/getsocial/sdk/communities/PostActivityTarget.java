/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: where an activity is posted (a topic, or the comments of an activity), as the ids of that place. */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.internal.CommunitiesIds;

public final class PostActivityTarget {
    final CommunitiesIds ids;

    PostActivityTarget(CommunitiesIds ids) {
        this.ids = ids;
    }

    public static PostActivityTarget topic(String topicId) {
        return new PostActivityTarget(CommunitiesIds.topic(topicId));
    }

    public static PostActivityTarget comment(String activityId) {
        return new PostActivityTarget(CommunitiesIds.activity(activityId));
    }
}
