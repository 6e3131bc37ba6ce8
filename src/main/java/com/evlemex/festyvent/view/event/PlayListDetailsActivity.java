/*
 * Shows the details of one playlist that arrives as a sticky SinglePlayList event on the default
 * EventBus. On first creation it takes that event and clears it, then builds a
 * PlayListDetailsFragment from it. The fragment also gets the application context, the "showFav"
 * intent extra (true if absent) and a "type" argument of "MULTIPLE", and is then added to
 * R.id.FragmentContainer. The activity is registered on the bus only between onStart and onStop.
 */
package com.evlemex.festyvent.view.event;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.evlemex.festyvent.view.event.listviewItems.PlayListDetailsFragment;

import org.greenrobot.eventbus.EventBus;

public class PlayListDetailsActivity extends MainViewsActivity {

    private static final int CONTENT_VIEW_ID = 10101010;

    @Override
    public void onBackPressed() {
        // Back just closes this screen, whatever the back stack holds.
        finish();
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //always portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_playlist_details);
        // After recreation the fragment manager restores the fragment itself. The sticky playlist
        // was already removed, so reading it again here would give null.
        if (savedInstanceState == null) {

            SinglePlayList singlePlayList = EventBus.getDefault().getStickyEvent(SinglePlayList.class);
            // Removing the sticky event stops a later opening of this screen from showing this
            // playlist.
            EventBus.getDefault().removeStickyEvent(SinglePlayList.class);

            PlayListDetailsFragment playListDetailsFragment = new PlayListDetailsFragment();
            playListDetailsFragment.setPlayList(singlePlayList);
            playListDetailsFragment.setContext(getApplicationContext());
            playListDetailsFragment.setShowFav(this.getIntent().getBooleanExtra("showFav", true));
            Bundle args = new Bundle();
            args.putString("type", "MULTIPLE");
            playListDetailsFragment.setArguments(args);

            getFragmentManager().beginTransaction().add(R.id.FragmentContainer, playListDetailsFragment).commit();
        }
    }

}
