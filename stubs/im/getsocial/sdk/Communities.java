/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves.
 * The GetSocial service is not here: this keeps the community on the device, in memory — the
 * activities posted to topics (the feed), the comments counted on them, each user's reactions and
 * the reports — and answers every call from it, as the service would, for the current user.
 * The feed starts with the posts two other members made before the app joined (SEED_POSTS). */
package im.getsocial.sdk;

import android.graphics.Bitmap;
import android.net.Uri;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.media.MediaAttachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Communities {
    private static final int ERROR = -1;
    /** Activities per page, as the service pages them. */
    public static final int PAGE_SIZE = 20;
    static final int SEED_POSTS = 25;

    /** One stored activity. */
    private static final class Post {
        String id;
        String text;
        User author;
        List<MediaAttachment> attachments = new ArrayList<>();
        String commentedId;
        long createdAt;
        /** user id to that user's reactions. */
        final Map<String, Set<String>> reactions = new LinkedHashMap<>();
        final Map<String, User> reactors = new HashMap<>();
    }

    /** Every activity by id, oldest first. */
    private static final Map<String, Post> posts = new LinkedHashMap<>();
    /** Reports received: "activity id\treason\treporter id\texplanation". */
    public static final List<String> REPORTS = new ArrayList<>();
    private static int lastId;

    static {
        User crew = new User("member-crew", "Festival crew", "");
        User alex = new User("member-alex", "Alex", "");
        long start = System.currentTimeMillis() / 1000 - 3600L * SEED_POSTS;
        for (int i = 1; i <= SEED_POSTS; i++) {
            Post post = new Post();
            post.id = String.valueOf(++lastId);
            post.text = "Post " + i + " from the festival grounds";
            post.author = i % 2 == 0 ? alex : crew;
            post.createdAt = start + 3600L * i;
            posts.put(post.id, post);
        }
    }

    private Communities() {
    }

    /** The activities of the topic feed, newest first, a page at the query's cursor (an offset). */
    public static void getActivities(PagingQuery<ActivitiesQuery> query,
                                     Callback<PagingResult<GetSocialActivity>> success, FailureCallback failure) {
        User me = user(failure);
        if (me == null) {
            return;
        }
        List<GetSocialActivity> page = new ArrayList<>();
        String next;
        synchronized (posts) {
            List<Post> feed = new ArrayList<>();
            for (Post post : posts.values()) {
                if (post.commentedId == null) {
                    feed.add(post);
                }
            }
            Collections.reverse(feed);
            int from = query.getNextCursor().isEmpty() ? 0 : Integer.parseInt(query.getNextCursor());
            int to = Math.min(feed.size(), from + PAGE_SIZE);
            for (int i = from; i < to; i++) {
                page.add(toActivity(feed.get(i), me));
            }
            next = to < feed.size() ? String.valueOf(to) : "";
        }
        success.onSuccess(new PagingResult<>(page, next));
    }

    public static void getActivity(String id, Callback<GetSocialActivity> success, FailureCallback failure) {
        User me = user(failure);
        if (me == null) {
            return;
        }
        GetSocialActivity activity;
        synchronized (posts) {
            Post post = posts.get(id);
            activity = post == null ? null : toActivity(post, me);
        }
        if (activity == null) {
            failure.onFailure(new GetSocialError(ERROR, "No activity " + id));
        } else {
            success.onSuccess(activity);
        }
    }

    /** Stores the activity by the current user; pictures are uploaded (written to a file whose url it keeps). */
    public static void postActivity(ActivityContent content, PostActivityTarget target,
                                    Callback<GetSocialActivity> success, FailureCallback failure) {
        User me = user(failure);
        if (me == null) {
            return;
        }
        if ((content.getText() == null || content.getText().trim().isEmpty()) && content.getAttachments().isEmpty()) {
            failure.onFailure(new GetSocialError(ERROR, "An activity needs a text or an attachment"));
            return;
        }
        Post post = new Post();
        post.text = content.getText();
        post.author = me;
        post.commentedId = target.getCommentedActivityId();
        post.createdAt = System.currentTimeMillis() / 1000;
        try {
            for (MediaAttachment attachment : content.getAttachments()) {
                post.attachments.add(attachment.getImage() != null ? MediaAttachment.imageUrl(upload(attachment.getImage())) : attachment);
            }
        } catch (IOException e) {
            failure.onFailure(new GetSocialError(ERROR, "Could not upload the picture: " + e.getMessage()));
            return;
        }
        GetSocialActivity activity;
        synchronized (posts) {
            if (post.commentedId != null && !posts.containsKey(post.commentedId)) {
                failure.onFailure(new GetSocialError(ERROR, "No activity " + post.commentedId));
                return;
            }
            post.id = String.valueOf(++lastId);
            posts.put(post.id, post);
            activity = toActivity(post, me);
        }
        success.onSuccess(activity);
    }

    /** Removes the current user's own activities (the service refuses others'). */
    public static void removeActivities(RemoveActivitiesQuery query, CompletionCallback success, FailureCallback failure) {
        User me = user(failure);
        if (me == null) {
            return;
        }
        synchronized (posts) {
            for (String id : query.getIds()) {
                Post post = posts.get(id);
                if (post == null || !post.author.getId().equals(me.getId())) {
                    failure.onFailure(new GetSocialError(ERROR, "Cannot remove activity " + id));
                    return;
                }
            }
            for (String id : query.getIds()) {
                posts.remove(id);
            }
        }
        success.onSuccess();
    }

    public static void addReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        react(reaction, activityId, true, success, failure);
    }

    public static void removeReaction(String reaction, String activityId, CompletionCallback success, FailureCallback failure) {
        react(reaction, activityId, false, success, failure);
    }

    public static void reportActivity(String activityId, ReportingReason reason, String explanation,
                                      CompletionCallback success, FailureCallback failure) {
        User me = user(failure);
        if (me == null) {
            return;
        }
        synchronized (posts) {
            if (!posts.containsKey(activityId)) {
                failure.onFailure(new GetSocialError(ERROR, "No activity " + activityId));
                return;
            }
            REPORTS.add(activityId + "\t" + reason + "\t" + me.getId() + "\t" + explanation);
        }
        success.onSuccess();
    }

    private static void react(String reaction, String activityId, boolean add, CompletionCallback success, FailureCallback failure) {
        User me = user(failure);
        if (me == null) {
            return;
        }
        synchronized (posts) {
            Post post = posts.get(activityId);
            if (post == null) {
                failure.onFailure(new GetSocialError(ERROR, "No activity " + activityId));
                return;
            }
            Set<String> mine = post.reactions.get(me.getId());
            if (mine == null) {
                mine = new HashSet<>();
                post.reactions.put(me.getId(), mine);
                post.reactors.put(me.getId(), me);
            }
            if (add) {
                mine.add(reaction);
            } else {
                mine.remove(reaction);
            }
        }
        success.onSuccess();
    }

    /** The activity as the user sees it (their own reactions among all). */
    private static GetSocialActivity toActivity(Post post, User me) {
        Map<String, Integer> counts = new HashMap<>();
        List<im.getsocial.sdk.communities.UserReactions> reactions = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : post.reactions.entrySet()) {
            if (entry.getValue().isEmpty()) {
                continue;
            }
            reactions.add(new im.getsocial.sdk.communities.UserReactions(post.reactors.get(entry.getKey()), new HashSet<>(entry.getValue())));
            for (String reaction : entry.getValue()) {
                Integer count = counts.get(reaction);
                counts.put(reaction, count == null ? 1 : count + 1);
            }
        }
        Set<String> myReactions = post.reactions.containsKey(me.getId()) ? new HashSet<>(post.reactions.get(me.getId())) : new HashSet<String>();
        Set<User> commenters = new HashSet<>();
        int comments = 0;
        for (Post other : posts.values()) {
            if (post.id.equals(other.commentedId)) {
                comments++;
                commenters.add(other.author);
            }
        }
        return new GetSocialActivity(post.id, post.text, post.author, new ArrayList<>(post.attachments), "post", false,
                commenters, comments, reactions, counts, myReactions, new HashMap<String, String>(), post.createdAt,
                new ArrayList<im.getsocial.sdk.communities.Mention>(), null, null, "approved");
    }

    /** The current user; null (failure reported) when the SDK is not initialized. */
    private static User user(FailureCallback failure) {
        CurrentUser me = GetSocial.getCurrentUser();
        if (me == null) {
            failure.onFailure(new GetSocialError(ERROR, "GetSocial is not initialized"));
        }
        return me;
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
}
