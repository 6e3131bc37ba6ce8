/*
 * Shows a paged feed of activities from the GetSocial "main" topic. A signed-in, non-anonymous
 * user can post text to it, like or unlike posts, delete their own posts, report or block other
 * authors, and change their avatar from the gallery. All loading goes through loadPosts, which
 * keeps a PagingQuery and the nextCursor string that it shares with the scroll listener. Each page
 * passes through filterActivities before it reaches the adapter. EventBus events received between
 * onStart and onStop trigger reloads, insert newly created posts, or request a token when the
 * network comes back. A single dialog field lets each new message replace the previous one.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.MyEditText;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.GetSocialBlockUserRequest;
import com.evlemex.festyvent.tools.bus.GetSocialPostCreated;
import com.evlemex.festyvent.tools.bus.GetSocialRefreshFeed;
import com.evlemex.festyvent.tools.bus.GetSocialTokenRequest;
import com.evlemex.festyvent.tools.bus.GetSocialUserLogout;
import com.evlemex.festyvent.tools.bus.NetworkStatus;
import com.evlemex.festyvent.tools.bus.NetworkStatusChange;
import com.evlemex.festyvent.view.custom_adapters.GetSocialFeedAdapter;
import com.evlemex.festyvent.view.custom_adapters.OnGetSocialClickHandler;
import com.evlemex.festyvent.view.layoutManager.VerticalSpaceItemDecoration;
import com.evlemex.festyvent.view.user.GetSocialCreatePostActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.UserUpdate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetSocialFeedFragment extends Fragment {

    /**
     * Created in setUpRecyclerView during onCreateView. The SDK callbacks and EventBus handlers
     * all write into it.
     */
    private GetSocialFeedAdapter adapter;
    private RecyclerView mRecyclerView;
    private MyEditText inputField;
    private ImageView attachImageButton;
    private ImageView postButton;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Holds the last message dialog shown by displayDialog. It is dismissed before a new one
     * replaces it, and in onResume once a real user is signed in.
     */
    private AlertDialog dialog;

    /**
     * Set in onAttach. It is used for dialogs, the layout manager and the keyboard service, so
     * none of those work before attach.
     */
    private Context context;
    /**
     * Request code for the gallery pick. onActivityResult acts only on this code.
     */
    private static final int PICK_IMAGE = 405;
    /**
     * Cursor for the next page. An empty string means either the last page was reached or a
     * request is still pending, and in both cases the scroll listener loads nothing more.
     */
    private String nextCursor;
    /**
     * Built lazily on the first first-page load, then replaced on every request by next(cursor).
     */
    private PagingQuery<ActivitiesQuery> pagingQuery = null;
    /**
     * Same topic that createPost posts to, so new posts belong to the loaded feed.
     */
    private ActivitiesQuery query = ActivitiesQuery.activitiesInTopic("main");

    private FirebaseAnalytics mFirebaseAnalytics;
    private TabOverride tab;
    /**
     * Pending visibility event, kept when setUserVisibleHint runs before analytics exist, and
     * logged later in onAttach.
     */
    private Bundle firebaseBundle;

    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Scroll state saved in onPause and restored in onResume. It lives only in memory, not in the
     * saved instance state.
     */
    private Bundle mBundleRecyclerViewState;

    public GetSocialFeedFragment() {
        // Starts empty so the scroll listener cannot request a page before the first load, and so
        // equals() never runs on null.
        nextCursor = "";
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads store the context, so it is set whichever one the platform
        // calls.
        this.context = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        // Analytics are created once. If the fragment became visible before attach, the deferred
        // bundle is logged here and cleared so it is not logged twice.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("GET_SOCIAL_FEED", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_get_social_feed, container, false);
        // Lookup the swipe container view
        swipeContainer = view.findViewById(R.id.swipeConteiner);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(() -> loadPosts(true));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        inputField = view.findViewById(R.id.inputField);
        attachImageButton = view.findViewById(R.id.attachImageButton);
        // Opens the full post editor, prefilled with whatever is typed so far.
        attachImageButton.setOnClickListener(v -> openCreatePostActivity());
        postButton = view.findViewById(R.id.postButton);
        postButton.setOnClickListener(v -> {
            // createPost must read the text before clearField empties it, so this order matters.
            createPost();
            clearField();
        });
        // MULTIPLY with black tints the icon's opaque pixels black and keeps its transparency.
        postButton.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
        setUpRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is restored on the first resume, because onPause has not yet saved a state.
        if (mBundleRecyclerViewState != null && mRecyclerView.getLayoutManager() != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            mRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
        // Reloads the first page on every resume, passing false so that no sign-in prompt is
        // scheduled here.
        loadPosts(true, false);
        EventBus.getDefault().post(new GetSocialTokenRequest());
        // Removes a leftover message, such as the sign-in prompt, once the user has signed in
        // elsewhere.
        if (this.dialog != null && GetSocial.getCurrentUser() != null && !GetSocial.getCurrentUser().isAnonymous()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the @Subscribe handlers only run while the fragment
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecyclerView.getLayoutManager() != null) {
            mBundleRecyclerViewState = new Bundle();
            Parcelable listState = mRecyclerView.getLayoutManager().onSaveInstanceState();
            mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with PICK_IMAGE is handled, and on API levels below 24 the picked
        // image is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        Bitmap bitmap = Utils.getBitmapFromUri(getActivity(), data.getData());
                        UserUpdate update = new UserUpdate();
                        update.updateAvatar(bitmap);
                        // On success the first page reloads so the new avatar appears on the
                        // user's posts. On failure the SDK message is shown.
                        GetSocial.getCurrentUser().updateDetails(update, () -> {
                            loadPosts(true);
                        }, error -> {
                            String err = "err" + error.getMessage();
                            displayDialog("Trouble updating avatar", err);
                        });
                    }
                } catch (IOException e) {
                    // A failure to read the bitmap is only printed, and no dialog is shown.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Builds a new event each time the page becomes visible, with an empty name suffix when
        // the tab or its label is null. If analytics are not ready yet, the bundle waits for
        // onAttach.
        if (isVisibleToUser) {
            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing Get Social Feed page");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("Viewing Get Social Feed page with name %s", tab!=null && tab.getLabel()!=null?tab.getLabel():""));
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "GET_SOCIAL_FEED");
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("GET_SOCIAL_FEED", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    private void openCreatePostActivity() {
        Intent intent = new Intent(getActivity(), GetSocialCreatePostActivity.class);
        // requireNonNull throws if the field returns null text.
        intent.putExtra("textContent", Objects.requireNonNull(inputField.getText()).toString());
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    private void clearField() {
        inputField.setText("");
        inputField.clearFocus();
        hideKeyboard();
    }

    /**
     * Needs both context and inputField, so it works only after attach and view creation.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    private void createPost() {
        // Empty text does nothing. Without a signed-in, non-anonymous user a sign-in message is
        // shown instead of posting.
        if (inputField.getText() != null && inputField.getText().toString().length() > 0) {
            ActivityContent content = ActivityContent.createWithText(inputField.getText().toString());
            PostActivityTarget target = PostActivityTarget.topic("main");
            if (GetSocial.getCurrentUser() != null && !GetSocial.getCurrentUser().isAnonymous()) {
                // On success the returned activity is handed straight to the adapter without
                // reloading. Any error shows the same connection message.
                Communities.postActivity(content, target, result -> {
                    adapter.postAdded(result);
                }, error -> {
                    String err = "Failed to post activity:" + error.getMessage();
                    displayDialog("Trouble posting", "There seems to be issue with your connection. Reconnect and try again.");
                });
            } else {
                displayDialog("Please sign in to post.", "Can't post as anonymous user.");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSocialPostCreated createdActivity) {
        if (this.adapter != null) {
            this.adapter.postAdded(createdActivity.getSocialActivity());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSocialUserLogout logout) {
        loadPosts(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkStatusChange networkStatusChange) {
        NetworkStatus networkStatus = EventBus.getDefault().getStickyEvent(NetworkStatus.class);
        // Only an empty list on an available network causes a token request. If the SDK is not
        // initialized yet, the request waits until initialization completes.
        if (adapter.getItemCount()<=0 && networkStatus.isAvailable()) {
            if (GetSocial.isInitialized()) {
                EventBus.getDefault().post(new GetSocialTokenRequest());
            } else {
                GetSocial.addOnInitializeListener(() -> {
                    EventBus.getDefault().post(new GetSocialTokenRequest());
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GetSocialRefreshFeed refreshFeed) {
        loadPosts(true);
    }

    private void setUpRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom of the list. A next page loads
                // only when a cursor is stored, which also stops repeated calls while a request is
                // pending.
                if (!recyclerView.canScrollVertically(1) && !nextCursor.equals("")) {
                    loadPosts(false);
                }
            }
        });
        adapter = new GetSocialFeedAdapter(context, new OnGetSocialClickHandler() {
            @Override
            public void onAvatarClick() {
                // Avatar taps open the gallery, and the result arrives in onActivityResult.
                GetSocialFeedFragment.this.openGallery();
            }

            @Override
            public void onLikeToggle(final GetSocialActivity getSocialActivity) {
                // The like is toggled according to the current user's own reactions. After either
                // call succeeds, the activity is fetched again to show the new state, and errors
                // are ignored.
                if (getSocialActivity.getMyReactions().contains("like")) {
                    Communities.removeReaction("like", getSocialActivity.getId(), () -> {
                        // Reaction removed successfully
                        refreshGetSocialActivity(getSocialActivity.getId());
                    }, error -> {});
                } else {
                    Communities.addReaction("like", getSocialActivity.getId(), () -> {
                        // Reaction added successfully
                        refreshGetSocialActivity(getSocialActivity.getId());
                    }, error -> {});
                }
            }

            @Override
            public void onActivityUpdate(final GetSocialActivity getSocialActivity) {
                // Refetches the changed activity after a delay of 1000 ms.
                new Handler().postDelayed(() -> refreshGetSocialActivity(getSocialActivity.getId()), 1000);

            }

            @Override
            public void onDots(final GetSocialActivity getSocialActivity) {
                // The user's own posts offer deletion, and all other posts offer report or block.
                if (GetSocial.getCurrentUser() != null && GetSocial.getCurrentUser().getId().equals(getSocialActivity.getAuthor().getId())) {
                    displayDeleteDialog(getSocialActivity);
                } else {
                    displayReportDialog(getSocialActivity);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Adds spacing of 18 between rows.
        mRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration(18));
    }

    /**
     * Fetches one activity by id and passes it to adapter.updateActivity. Errors leave the list as
     * it was.
     */
    private void refreshGetSocialActivity(String id) {
        Communities.getActivity(id, result -> {
            adapter.updateActivity(result);
        }, error -> {
        });
    }

    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    /**
     * The tab is used only for the label in the analytics event name.
     */
    public void setTab(TabOverride tab) {
        this.tab = tab;
    }

    /**
     * Used by the user-triggered reloads, so the sign-in prompt is allowed.
     */
    private void loadPosts(boolean isFirstPage) {
        loadPosts(isFirstPage, true);
    }

    /**
     * Removes entries whose author id is in the sticky ServerUser's blocked list. For example,
     * with blocked {"u2"} and authors u1, u2, u1, two entries remain. With no user or an empty
     * list, the input list itself is returned.
     */
    private List<GetSocialActivity> filterActivities(List<GetSocialActivity> unFilteredList) {
        List<GetSocialActivity> filteredList = new ArrayList<>();
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        if (user != null && user.getBlockedGetSocialUsers() != null && user.getBlockedGetSocialUsers().size()!=0) {
            for (GetSocialActivity activity : unFilteredList) {
                if (!user.getBlockedGetSocialUsers().contains(activity.getAuthor().getId())) {
                    filteredList.add(activity);
                }
            }
        } else {
            return unFilteredList;
        }
        return filteredList;
    }

    /**
     * Works only for a signed-in, non-anonymous user. Otherwise the list is cleared.
     */
    private void loadPosts(boolean isFirstPage, boolean displayDialog) {
        if (GetSocial.getCurrentUser() != null && !GetSocial.getCurrentUser().isAnonymous()) {
            // A first-page load shows the spinner, creates the paging query once, and resets the
            // cursor so that next("") starts from the beginning.
            if (isFirstPage) {
                swipeContainer.setRefreshing(true);
                if (this.pagingQuery == null) {
                    this.pagingQuery = new PagingQuery<>(query);
                }
                nextCursor = "";
            }
            // On later pages, nextCursor holds the cursor from the previous response.
            pagingQuery = pagingQuery.next(nextCursor);
            // No further page is asked for until this one has come back
            final String requestedCursor = nextCursor;
            nextCursor = "";
            Communities.getActivities(pagingQuery, result -> {
                // Filtering runs per page, so a page can add fewer entries than it fetched, or
                // none.
                adapter.updateActivities(filterActivities(result.getEntries()), isFirstPage);
                // Storing a cursor only for a page that is not the last stops scroll loading at
                // the end.
                if (result.isLastPage()) {
                    nextCursor = "";
                } else {
                    nextCursor = result.nextCursor();
                }
                swipeContainer.setRefreshing(false);
            }, error -> {
                // Restoring the requested cursor lets the next scroll to the bottom retry the same
                // page. After a failed first page it is "" again.
                nextCursor = requestedCursor;
                // 702: network error
                if (error.getCode() == 702) {
                    displayDialog("Trouble getting posts.","There seems to be issue with your connection. Reconnect and try again.");
                }
                String err = "Get social feed failed"+error.getMessage();
                swipeContainer.setRefreshing(false);
            });
        } else {
            // Not signed in: stops the spinner and empties the list.
            swipeContainer.setRefreshing(false);
            adapter.updateActivities(new ArrayList<>(), true);
            // The prompt waits 3500 ms and is shown only if displayDialog is true.
            if (displayDialog) delayedDialog("Please sign in to view the feed", "", 3500);
        }
    }

    private void delayedDialog(final String title, final String message, int delay) {
        new Handler().postDelayed(() -> {
            // Checks again after the delay: the fragment must still be added and the current user
            // must exist and still be anonymous.
            if (isAdded() && GetSocial.getCurrentUser() != null && GetSocial.getCurrentUser().isAnonymous()) {
                displayDialog(title, message);
            }
        }, delay);
    }

    /**
     * Shows a simple message with an Ok button.
     */
    private void displayDialog(String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogBlackButtons);
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Keeps at most one message dialog from this method on screen.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
        this.dialog = dialogBuilder.create();
        this.dialog.show();
    }

    private void displayDeleteDialog(GetSocialActivity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogBlackButtons);
        dialogBuilder.setTitle("Delete this post ?");
        dialogBuilder.setPositiveButton("Delete", (dialog, which) -> {
            // Reloads the first page after a successful delete. Errors are ignored.
            Communities.removeActivities(RemoveActivitiesQuery.activities(activity.getId()), () -> {
                loadPosts(true);
            }, error -> {
            });
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.create().show();
    }

    private void displayReportDialog(GetSocialActivity activity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogBlackButtons);
        dialogBuilder.setTitle("Report this post ?");
        dialogBuilder.setPositiveButton("Report post as inappropriate", (dialog, which) -> {
            // Reports the post with an empty comment. The confirmation appears only on success.
            Communities.reportActivity(activity.getId(), ReportingReason.INAPPROPRIATE_CONTENT, "", () -> {
                dialog.dismiss();
                displayDialog("Your message has been received", "");
            }, error -> {
            });
        });
        dialogBuilder.setNeutralButton("Block everything from user", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only posts a block request over EventBus. The feed is not reloaded here, and
                // filterActivities drops the author only when the sticky ServerUser lists them as
                // blocked.
                EventBus.getDefault().post(new GetSocialBlockUserRequest(activity.getAuthor().getId()));
            }
        });
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.create().show();
    }

}
