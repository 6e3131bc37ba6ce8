/*
 * Lists one category of the user's events in a ListView: attending, viewed or attended, chosen by
 * the "fragment_number" argument. The inner adapter reads the fragment's my_events field directly.
 * The fragment registers with EventBus in onStart and unregisters in onStop. Because the
 * ServerUser subscription is sticky, registering delivers the last posted user at once, so
 * refreshList runs each time the page starts and again whenever a new user is posted.
 */
package com.evlemex.festyvent.view.myEvents;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.ViewedEvents;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.MyEditText;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.evlemex.festyvent.view.root.listviewItems.EventItemView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyEventsGoingFragment extends Fragment {

    /**
     * refreshList replaces this list rather than changing it. Because the adapter always reads
     * this field, the new list is seen after notifyDataSetChanged.
     */
    ArrayList<Events> my_events = new ArrayList<>();
    ListView my_events_list;
    MyEditText search;
    String TAGNAME = "EventsListAdapter";

    private EventsListAdapter eventsListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_myevents_going, container, false);

        my_events_list = (ListView) rootView.findViewById(R.id.myevent_going_listview);
        search = (MyEditText) rootView.findViewById(R.id.myevent_going_search);
        search.clearFocus();

        eventsListAdapter = new EventsListAdapter(getActivity());
        my_events_list.setAdapter(eventsListAdapter);

        return rootView;
    }

    public void refreshList(){
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        int eventCategory = getArguments().getInt("fragment_number");
        ServerUser.EventCategory category = ServerUser.EventCategory.fromInteger(eventCategory);

        if(category == ServerUser.EventCategory.VIEWED){
            // Viewed events are looked up from the sticky ViewedEvents for this user, not from the
            // user's attending data.
            my_events = EventBus.getDefault().getStickyEvent(ViewedEvents.class).getEvents(user);
        }else{
            if(FestyventApplication.isGoldApp()){
                // In the gold build the programme id from build info is parsed to a long so the
                // lookup is limited to that programme. A non-numeric id throws
                // NumberFormatException.
                long pid = Long.parseLong(StaticDataBuildInfo.getInstance(getActivity()).getProgrammeId());
                my_events = user.getAttending(category, pid);
            }else{
                my_events = user.getAttending(category);
            }
        }

        // A null result hides the list. Anything else, even an empty list, shows it and rebinds
        // the rows.
        if(my_events != null){
            my_events_list.setVisibility(View.VISIBLE);
            eventsListAdapter.notifyDataSetChanged();
        }else{
            my_events_list.setVisibility(View.GONE);
        }
    }

    /**
     * Sticky delivery on the main thread means this fires during register in onStart, after
     * onCreateView has created the list and adapter that refreshList uses.
     */
    @Subscribe(sticky=true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user){
        refreshList();
    }


    public class EventsListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;
        Intent i;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public EventsListAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return my_events.size();
        }

        @Override
        public Object getItem(int position) {
            // This returns the position itself rather than the event; rows take their data from
            // my_events in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            // Ids come from parsing the event uid as a long, so the same event keeps its id across
            // refreshes, as hasStableIds promises.
            return Long.parseLong(my_events.get(position).getUid());
        }

        @Override
        public boolean hasStableIds(){
            return true;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            Log.d(TAGNAME, "Getting view: " + position);

            EventItemView eventItemView;

            if(converView == null){
                eventItemView = EventItemView.inflate(parent);
            }else{
                eventItemView = (EventItemView) converView;
            }

            if(FestyventApplication.isGoldApp()){
                Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                if(programme != null){
                    // In the gold build the row shows the programme's copy of the matching event.
                    // When no programme is posted, it falls back to the listed event.
                    eventItemView.setItem(programme.getEvent(my_events.get(position)));
                }else{
                    eventItemView.setItem(my_events.get(position));
                }
            }else{
                eventItemView.setItem(my_events.get(position));
            }


            return eventItemView;

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops later user posts from refreshing a fragment that
        // is no longer started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
