/* Stand-in for the GetSocial SDK's public Communities API (im.getsocial.sdk), which no registry
 * serves. Each call runs through the SDK's own engine bundled in the app (CallbackRegistry and
 * CommunitiesMapper, shared through the SDK's injector) and answers the callbacks with its result;
 * the community itself lives on the social server's stand-in (HadesServer). Pictures are uploaded
 * before the post is sent: written as a PNG to the temp folder (the app cache on Android), whose
 * file url the post then carries. */
package im.getsocial.sdk;

import android.graphics.Bitmap;
import android.net.Uri;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.internal.CallResult;
import im.getsocial.sdk.internal.CompletionResult;
import im.getsocial.sdk.media.MediaAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public final class Communities {
    /** Activities per page, as the app pages them. */
    public static final int PAGE_SIZE = 20;

    private Communities() {
    }

    /** The activities of the topic feed, newest first, a page at the query's cursor. */
    public static void getActivities(PagingQuery<ActivitiesQuery> query,
                                     Callback<PagingResult<GetSocialActivity>> success, FailureCallback failure) {
        answer(GetSocial.sdk().registry.getActivities(query), success, failure);
    }

    public static void getActivity(String id, Callback<GetSocialActivity> success, FailureCallback failure) {
        answer(GetSocial.sdk().registry.getActivityById(id), success, failure);
    }

    /** Posts the activity as the current user, in the device's language. */
    public static void postActivity(ActivityContent content, PostActivityTarget target,
                                    Callback<GetSocialActivity> success, FailureCallback failure) {
        ActivityContent uploaded = ActivityContent.createWithText(content.getText())
                .withButton(content.getButton())
                .addProperties(content.getProperties());
        try {
            for (MediaAttachment attachment : content.getAttachments()) {
                uploaded.addAttachment(attachment.getImage() != null ? MediaAttachment.imageUrl(upload(attachment.getImage())) : attachment);
            }
        } catch (IOException e) {
            failure.onFailure(new GetSocialError(ErrorCode.UNKNOWN, "Could not upload the picture: " + e.getMessage()));
            return;
        }
        answer(GetSocial.sdk().registry.createActivity(uploaded, target, Locale.getDefault().getLanguage()), success, failure);
    }

    public static void removeActivities(RemoveActivitiesQuery query, CompletionCallback success, FailureCallback failure) {
        answer(GetSocial.sdk().registry.deleteActivities(query), success, failure);
    }

    public static void addReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        answer(GetSocial.sdk().registry.createReaction(activityId, reaction), success, failure);
    }

    public static void removeReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        answer(GetSocial.sdk().registry.deleteReaction(activityId, reaction), success, failure);
    }

    public static void reportActivity(String activityId, ReportingReason reason, String explanation,
                                      CompletionCallback success, FailureCallback failure) {
        answer(GetSocial.sdk().registry.reportEntity(activityId, reason, explanation), success, failure);
    }

    /** Writes the picture as a PNG into the temp folder (the app cache on Android) and returns its file url. */
    private static String upload(Bitmap image) throws IOException {
        File file = File.createTempFile("getsocial-activity-", ".png", new File(System.getProperty("java.io.tmpdir")));
        try (OutputStream out = new FileOutputStream(file)) {
            if (!image.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("the image could not be encoded");
            }
        }
        return Uri.fromFile(file).toString();
    }

    static <T> void answer(CallResult<T> result, Callback<T> success, FailureCallback failure) {
        CompletionResult done = result.onSuccess(success::onSuccess);
        if (!done.isSuccess()) {
            failure.onFailure(done.getError());
        }
    }

    static void answer(CompletionResult result, CompletionCallback success, FailureCallback failure) {
        if (result.isSuccess()) {
            success.onSuccess();
        } else {
            failure.onFailure(result.getError());
        }
    }
}
