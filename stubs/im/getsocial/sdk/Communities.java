/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves.
 * Feeds, posts, reactions and reports live on the GetSocial service, which is not available
 * here: every call answers through its failure callback with an error saying so. */
package im.getsocial.sdk;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;

public final class Communities {
    private static final int SERVICE_NOT_AVAILABLE = -1;

    private Communities() {
    }

    public static void getActivities(PagingQuery<ActivitiesQuery> query,
                                     Callback<PagingResult<GetSocialActivity>> success, FailureCallback failure) {
        failure.onFailure(notAvailable());
    }

    public static void getActivity(String id, Callback<GetSocialActivity> success, FailureCallback failure) {
        failure.onFailure(notAvailable());
    }

    public static void postActivity(ActivityContent content, PostActivityTarget target,
                                    Callback<GetSocialActivity> success, FailureCallback failure) {
        failure.onFailure(notAvailable());
    }

    public static void removeActivities(RemoveActivitiesQuery query, CompletionCallback success, FailureCallback failure) {
        failure.onFailure(notAvailable());
    }

    public static void addReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        failure.onFailure(notAvailable());
    }

    public static void removeReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        failure.onFailure(notAvailable());
    }

    public static void reportActivity(String activityId, ReportingReason reason, String explanation,
                                      CompletionCallback success, FailureCallback failure) {
        failure.onFailure(notAvailable());
    }

    private static GetSocialError notAvailable() {
        return new GetSocialError(SERVICE_NOT_AVAILABLE, "The GetSocial service is not available here");
    }
}
