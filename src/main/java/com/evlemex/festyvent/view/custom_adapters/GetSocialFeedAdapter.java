/*
 * The community feed: one card per GetSocial activity with its author, age, text, first picture,
 * likes and comment count. Taps go to the fragment's OnGetSocialClickHandler: the heart toggles
 * the like, the dots open the post menu and the user's own avatar changes it. A comment written
 * under a post is posted to that post, and the handler is then asked to refresh it.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evlemex.festyvent.R;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shown activities in its own list, keyed by GetSocial activity id: updateActivities
 * fills it page by page, postAdded puts a post on top, and updateActivity swaps a single entry in
 * place.
 */
public class GetSocialFeedAdapter extends RecyclerView.Adapter<GetSocialFeedAdapter.ActivityHolder> {

    /**
     * The reaction name, used both to detect the user's own like and to count likes.
     */
    private static final String LIKE = "like";
    private static final int LIKED_COLOUR = Color.parseColor("#e0245e");
    private static final int NOT_LIKED_COLOUR = Color.parseColor("#888888");

    /**
     * The list is final and only changed in place, so positions stay consistent with the notify
     * calls made after each change.
     */
    private final List<GetSocialActivity> activities = new ArrayList<>();
    private Context context;
    private OnGetSocialClickHandler handler;

    public GetSocialFeedAdapter(Context context, OnGetSocialClickHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** Shows a page of activities: the first page replaces the list, later pages are appended. */
    public void updateActivities(List<GetSocialActivity> newActivities, boolean isFirstPage) {
        if (isFirstPage) {
            activities.clear();
        }
        if (newActivities != null) {
            for (GetSocialActivity activity : newActivities) {
                // Skips ids already shown, including ones added earlier from the same page; a post
                // inserted by postAdded that comes back in a later page is not shown twice. Each
                // check scans the whole list.
                if (indexOf(activity.getId()) < 0) {
                    activities.add(activity);
                }
            }
        }
        // A page may both clear and append, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /** Puts a new post on top (or refreshes it when it is already shown). */
    public void postAdded(GetSocialActivity activity) {
        if (activity == null) {
            return;
        }
        // A known id is replaced where it stands; an unknown one goes to position 0 and pushes the
        // rest down by one.
        int index = indexOf(activity.getId());
        if (index >= 0) {
            activities.set(index, activity);
            notifyItemChanged(index);
        } else {
            activities.add(0, activity);
            notifyItemInserted(0);
        }
    }

    /** Replaces the shown copy of the activity with the same id. */
    public void updateActivity(GetSocialActivity activity) {
        if (activity == null) {
            return;
        }
        // An activity that is not shown is ignored.
        int index = indexOf(activity.getId());
        if (index >= 0) {
            activities.set(index, activity);
            notifyItemChanged(index);
        }
    }

    private int indexOf(String id) {
        for (int i = 0; i < activities.size(); i++) {
            String other = activities.get(i).getId();
            // Entries without an id never match, and a null id matches nothing.
            if (other != null && other.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    @Override
    public ActivityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_get_social_feed, parent, false);
        final ActivityHolder holder = new ActivityHolder(view);

        // Listeners are set once per holder and find their activity at tap time through
        // activityAt, so recycled holders act on whatever they show now.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSocialActivity activity = activityAt(holder);
                // Only the current user's own avatar reacts.
                if (activity != null && isMine(activity) && handler != null) {
                    handler.onAvatarClick();
                }
            }
        });
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSocialActivity activity = activityAt(holder);
                if (activity != null && handler != null) {
                    handler.onLikeToggle(activity);
                }
            }
        });
        holder.dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSocialActivity activity = activityAt(holder);
                if (activity != null && handler != null) {
                    handler.onDots(activity);
                }
            }
        });
        holder.commentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSocialActivity activity = activityAt(holder);
                if (activity != null) {
                    postComment(activity, holder.commentInput);
                }
            }
        });
        return holder;
    }

    private GetSocialActivity activityAt(ActivityHolder holder) {
        int position = holder.getAdapterPosition();
        // Returns null for a holder with no position or one past the list's end, so every click
        // handler can simply ignore the tap.
        if (position == RecyclerView.NO_POSITION || position >= activities.size()) {
            return null;
        }
        return activities.get(position);
    }

    private boolean isMine(GetSocialActivity activity) {
        CurrentUser currentUser = GetSocial.getCurrentUser();
        // False when no user is signed in or the activity has no author; otherwise the ids are
        // compared.
        return currentUser != null && activity.getAuthor() != null
                && currentUser.getId().equals(activity.getAuthor().getId());
    }

    private void postComment(final GetSocialActivity activity, final EditText input) {
        // Text is trimmed, so input that is only whitespace posts nothing.
        final String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        CurrentUser currentUser = GetSocial.getCurrentUser();
        // A missing or anonymous user gets a toast instead of a post.
        if (currentUser == null || currentUser.isAnonymous()) {
            Toast.makeText(context, "Please sign in to comment.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Posts the text as a comment on this activity's id; on success the input is cleared and
        // the handler is asked to refresh the parent. On failure the input keeps the text and a
        // toast shows the error.
        Communities.postActivity(ActivityContent.createWithText(text), PostActivityTarget.comment(activity.getId()), result -> {
            input.setText("");
            if (handler != null) {
                handler.onActivityUpdate(activity);
            }
        }, error -> Toast.makeText(context, "Failed to post comment: " + error.getMessage(), Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onBindViewHolder(ActivityHolder holder, int position) {
        GetSocialActivity activity = activities.get(position);

        User author = activity.getAuthor();
        holder.name.setText(author != null ? author.getDisplayName() : "");
        String avatarUrl = author != null ? author.getAvatarUrl() : null;
        if (!TextUtils.isEmpty(avatarUrl)) {
            // The avatar is cropped to a circle.
            Glide.with(holder.avatar).load(avatarUrl).apply(RequestOptions.circleCropTransform()).into(holder.avatar);
        } else {
            // Clearing cancels any load still pending from the row's earlier use, so an old avatar
            // can't appear later.
            Glide.with(holder.avatar).clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }

        // createdAt is treated as seconds and converted to milliseconds in long arithmetic, so
        // 1,000 becomes 1,000,000.
        long createdAt = activity.getCreatedAt() * 1000L;
        // The relative time is given in minutes or coarser units.
        holder.time.setText(DateUtils.getRelativeTimeSpanString(createdAt, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));

        String text = activity.getText();
        holder.text.setText(text);
        holder.text.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

        bindPicture(holder.image, activity.getAttachments());

        // Liked means the user's own reactions include "like".
        boolean liked = activity.getMyReactions() != null && activity.getMyReactions().contains(LIKE);
        // The like count is 0 when there is no reaction count map.
        int likes = activity.getReactionsCount() != null ? activity.getReactionCount(LIKE) : 0;
        // A filled heart for the user's own like, an outline otherwise, then the count, for
        // example "♥ 3".
        holder.like.setText((liked ? "\u2665 " : "\u2661 ") + likes);
        holder.like.setTextColor(liked ? LIKED_COLOUR : NOT_LIKED_COLOUR);

        int comments = activity.getCommentsCount();
        // Only exactly 1 uses the singular; 0 shows "0 comments".
        holder.comments.setText(comments == 1 ? "1 comment" : comments + " comments");
    }

    /** Shows the first attachment that has a picture (a url, or a bitmap not uploaded yet). */
    private void bindPicture(ImageView image, List<MediaAttachment> attachments) {
        // Goes through attachments in order and shows the first one with a url or a bitmap; a url
        // wins over a bitmap within the same attachment.
        if (attachments != null) {
            for (MediaAttachment attachment : attachments) {
                if (attachment == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(attachment.getImageUrl())) {
                    image.setVisibility(View.VISIBLE);
                    Glide.with(image).load(attachment.getImageUrl()).into(image);
                    return;
                }
                if (attachment.getImage() != null) {
                    // Clears any pending Glide load first so it can't overwrite the bitmap set
                    // next.
                    Glide.with(image).clear(image);
                    image.setVisibility(View.VISIBLE);
                    image.setImageBitmap(attachment.getImage());
                    return;
                }
            }
        }
        // With no picture, the image is cleared and its space removed.
        Glide.with(image).clear(image);
        image.setImageDrawable(null);
        image.setVisibility(View.GONE);
    }

    /**
     * Holds each card's views, looked up once so binding doesn't search the layout again.
     */
    static class ActivityHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView name;
        private TextView time;
        private TextView dots;
        private TextView text;
        private ImageView image;
        private TextView like;
        private TextView comments;
        private EditText commentInput;
        private TextView commentSend;

        ActivityHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.get_social_feed_avatar);
            name = (TextView) view.findViewById(R.id.get_social_feed_name);
            time = (TextView) view.findViewById(R.id.get_social_feed_time);
            dots = (TextView) view.findViewById(R.id.get_social_feed_dots);
            text = (TextView) view.findViewById(R.id.get_social_feed_text);
            image = (ImageView) view.findViewById(R.id.get_social_feed_image);
            like = (TextView) view.findViewById(R.id.get_social_feed_like);
            comments = (TextView) view.findViewById(R.id.get_social_feed_comments);
            commentInput = (EditText) view.findViewById(R.id.get_social_feed_comment_input);
            commentSend = (TextView) view.findViewById(R.id.get_social_feed_comment_send);
        }
    }
}
