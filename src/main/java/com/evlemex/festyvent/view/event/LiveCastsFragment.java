/*
 * Shows a list of video items for an event tab and tracks when one starts playing. onCreateView
 * builds the adapter once, keeps it in a field across view recreation, and fills it from the tab
 * details handed in through setTabDetails beforehand. Results from the YouTube task callbacks or
 * from setYoutubeObjects are applied only while the adapter is still empty. The fragment is
 * registered with EventBus between onStart and onStop, and its visibility hint turns the global
 * Spotify UI off while it is shown and back on when it is hidden.
 */
package com.evlemex.festyvent.view.event;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.DisplayProgress;
import com.evlemex.festyvent.model.custom_serializable_models.YouTubeModel;
import com.evlemex.festyvent.model.event.TabDetails;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.tools.async_tasks.GetYoutubeData;
import com.evlemex.festyvent.tools.bus.YoutubeVideoStarted;
import com.evlemex.festyvent.view.custom_adapters.LiveCastAdapter;
import com.evlemex.festyvent.view.individualViews.SponsorSlidingDrawer;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveCastsFragment extends Fragment implements GetYoutubeData.OnYoutubeTaskComplete{
    private String TAGNAME = LiveCastsFragment.class.getSimpleName();
	private ListView listView;
	private LiveCastAdapter liveCastAdapter;
	private String jsonUrl;
	private SponsorSlidingDrawer sponsorDrawer;
	private LayoutInflater inflater;
    private boolean isFragmentVisible = false;

	/**
	 * Callback the adapter uses to report a tapped row; the fragment answers by smooth-scrolling
	 * the list to that position.
	 */
	public interface onAdapterItemClick {
		void itemClicked(int position);
	}

	/**
	 * Last list received from the task callbacks or setYoutubeObjects; it is stored even when the
	 * adapter already has content and so does not show it.
	 */
	ArrayList<YouTubeModel> objects;
	/**
	 * Copied into YouTube models in onCreateView, so it must be set before the view is created for
	 * its items to appear; null yields an empty list.
	 */
	ArrayList<TabDetails> tabDetails;

	@Override
	public void onStart() {
        super.onStart();
        // Registering here also delivers any sticky YoutubeVideoStarted already posted, so the
        // handler can run right away, after onCreateView has set sponsorDrawer.
        EventBus.getDefault().register(this);
        FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));
	}

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
        // When shown, the global Spotify player is hidden and ChangeSpotifyUi is posted so
        // listeners redraw; when hidden, the adapter is stopped first and the global player is
        // restored. The hint can arrive before onCreateView, hence the null check on the adapter.
        if (isVisibleToUser){
            FestyventApplication.spotifyMusicService.setShowGlobal(false);
            EventBus.getDefault().post(new ChangeSpotifyUi());
        } else if (!isVisibleToUser) {
            if (liveCastAdapter != null){
                liveCastAdapter.onStop();
            }
            FestyventApplication.spotifyMusicService.setShowGlobal(true);
            EventBus.getDefault().post(new ChangeSpotifyUi());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_timeline, null, false);
        sponsorDrawer = (SponsorSlidingDrawer) view.findViewById(R.id.performers_sliding_drawer);

        this.inflater = inflater;

		listView = (ListView) view.findViewById(R.id.fragment_timeline_list);
		listView.setDividerHeight(0);

		// The adapter lives in a field, so when the view is recreated the same instance, with its
		// item-click callback, is reused with the new ListView.
		if(liveCastAdapter == null) {
            liveCastAdapter = new LiveCastAdapter(getActivity().getApplicationContext(), new ArrayList<YouTubeModel>(), this, new onAdapterItemClick() {
                @Override
                public void itemClicked(int position) {
                    listView.smoothScrollToPosition(position);
                }
            });
			
		}
        if(listView.getAdapter() == null)
        {
		    listView.setAdapter(liveCastAdapter);
        }

        // Each tab detail is mapped field by field (content URI, description, published, title),
        // and the adapter's contents are replaced with this list every time the view is built.
        ArrayList<YouTubeModel> temp = new ArrayList<>();
        if(tabDetails != null) {
            for (TabDetails it : tabDetails) {
                YouTubeModel model = new YouTubeModel();
                model.setContentUri(it.getContentURI());
                model.setDescription(it.getDescription());
                model.setPublished(it.getPublished());
                model.setTitle(it.getTitle());
                temp.add(model);
            }
        }

        liveCastAdapter.setObjects(temp);
		return view;
	}

    @Override
    public void YoutubeTaskComplete(ArrayList<YouTubeModel> objects) {
        this.objects = objects;
        // Only an empty adapter takes the new list, so a non-empty list built from tab details
        // stays in place; the progress indicator is hidden either way.
        if(liveCastAdapter.getCount() <= 0) {
            liveCastAdapter.setObjects(this.objects);
            liveCastAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new DisplayProgress(false));
    }

    @Override
    public void YoutubeTaskError(String error) {
        // On error the stored list is reset to empty and a DisplayProgress carrying the error text
        // is posted, so the progress display closes with that error.
        objects = new ArrayList<>();
        DisplayProgress progress = new DisplayProgress(false);
        progress.setCloseWithError(true, error);
        EventBus.getDefault().post(progress);
    }

    @Override
    public void YoutubeTaskEmpty(Integer codeError) {

    }

    /**
     * Same rule as YoutubeTaskComplete, for lists supplied directly by a caller.
     */
    public void setYoutubeObjects(ArrayList<YouTubeModel> objects){
        this.objects = objects;
        if(liveCastAdapter.getCount() <= 0) {
            liveCastAdapter.setObjects(this.objects);
            liveCastAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new DisplayProgress(false));
    }

    public void setTabDetails(ArrayList<TabDetails> tabDetails) {
        this.tabDetails = tabDetails;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(YoutubeVideoStarted root){
        Bundle params = new Bundle();
        params.putString("content_type", "VIDEO");
        params.putString("item_name", "Video-Url " + root.getVideoUrl());
        params.putString("item_id", "Watching the video on the Video Playlist screen");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("VIDEO_PLAY", params);
        FlurryAgent.logEvent("Watching the video on the LiveCastsFragment screen");
        sponsorDrawer.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The adapter's loaders are released before the view goes away, while the adapter itself
        // stays for reuse.
        liveCastAdapter.releaseLoaders();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        super.onDetach();
        // Clear the child fragment manager via reflection
        try {
            // Sets the framework Fragment's private mChildFragmentManager field to null by
            // reflection; if the field is missing or inaccessible, the stack trace is printed and
            // detaching still finishes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
