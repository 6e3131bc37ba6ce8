/*
 * Lists Spotify playlists for one tab. When the fragment becomes visible (through
 * setUserVisibleHint or the try-again button), it reads "type" and "url_name" from its arguments
 * and posts a SpotifyTabData with the tab details given to setTabDetails. The answer comes back as
 * a sticky SinglePlayListWrapper, which hides the login wrapper and fills the list with a
 * PlayListAdapter. ChangeSpotifyUi events redraw the rows of an adapter already set. Bus
 * registration and the Flurry session both last from onStart to onStop.
 */
package com.evlemex.festyvent.view.event;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SpotifyLogin;
import com.evlemex.festyvent.model.event.TabDetails;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.model.spotify.SinglePlayListWrapper;
import com.evlemex.festyvent.model.spotify.SpotifyTabData;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.view.custom_adapters.PlayListAdapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListFragment extends Fragment {
    /**
     * Last visibility passed to showSpotifyLogin; onAttach reads it to post SpotifyLogin when the
     * fragment attaches after already being marked visible.
     */
    private boolean isVisible = false;

    private String spotifyJsonUrl;
    private String spotifyType;
    private String tabName;
    private ListView listView;
    private LinearLayout spotifyLoginWrapper;
    private ArrayList<TabDetails> tabDetails;
    private Button tryAgain;
    private Theme theme;
    private String TAGNAME = "PlayListFragment";
    private LayoutInflater inflater;
    private boolean showFav;

    private ProgressDialog pd;

    public PlayListFragment() {
        super();
    }

    public void setShowFav(boolean l) {
        this.showFav = l;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because both subscribers are sticky, registering here delivers any SinglePlayListWrapper
        // or ChangeSpotifyUi posted earlier at once, on the main thread.
        EventBus.getDefault().register(this); // Start listening for sticky event
        FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));
        theme = EventBus.getDefault().getStickyEvent(Theme.class);
    }


    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this); // Stop listening for sticky event
        FlurryAgent.onEndSession(getActivity());
        super.onStop();
    }

    @Override
    public void onResume() {
        // listView is set in onCreateView, which runs before onResume; existing rows are redrawn
        // from the adapter's current data.
        ArrayAdapter adapter = (ArrayAdapter) this.listView.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (isVisible) {
            EventBus.getDefault().post(new SpotifyLogin());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_playlist, null, false);
        this.inflater = inflater;
        this.listView = (ListView) v.findViewById(R.id.playlist_listview);

        this.spotifyLoginWrapper = (LinearLayout) v.findViewById(R.id.spotify_login_wrapper);

        this.tryAgain = (Button) v.findViewById(R.id.try_again);
        // Retrying repeats the request path used when the tab becomes visible.
        this.tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpotifyLogin(true);
            }
        });

        return v;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change goes through showSpotifyLogin, so a hidden tab only clears
        // isVisible and posts nothing.
        showSpotifyLogin(isVisibleToUser);
    }

    private void showSpotifyLogin(boolean isVisibleToUser) {
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // The posted event carries tabDetails as set through setTabDetails, which stays null
            // if that was never called.
            spotifyType = getArguments().getString("type");
            spotifyJsonUrl = getArguments().getString("url_link");

            tabName = getArguments().getString("url_name");

            EventBus.getDefault().post(new SpotifyTabData(tabDetails, spotifyType, tabName));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) // Subscribe to sticky event
    public void onEventMainThread(SinglePlayListWrapper singlePlayListWrapper) {
        // The login prompt is hidden once data arrives; a new adapter replaces any earlier one.
        this.spotifyLoginWrapper.setVisibility(View.GONE);
        this.listView.setAdapter(new PlayListAdapter(getActivity(), singlePlayListWrapper.getPlayLists(), this, showFav));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN) // Subscribe to sticky event
    public void onEventMainThread(ChangeSpotifyUi c) {

        // Nothing changes until a playlist adapter exists; only then is the list redrawn and the
        // login prompt hidden.
        ArrayAdapter adapter = (ArrayAdapter) this.listView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            this.spotifyLoginWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Must be called before the fragment becomes visible for the posted SpotifyTabData to carry
     * these details.
     */
    public void setTabDetails(ArrayList<TabDetails> td) {
        tabDetails = td;
    }
}
