package com.evlemex.festyvent.view.root;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.CalendarPagerAdapter;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.RootPagerAdapterChangeEvent;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarFragment extends Fragment{
	private Programme programme;
	private ViewPager mViewPager;
	private CalendarPagerAdapter adapter;
	private Text noEventsView;
	private Events currentEvent;
	private ServerUser serverUser;
	private int mAdapterPos = -1;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_calendar_view, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(savedInstanceState != null) {
			mAdapterPos = savedInstanceState.getInt("mAdapterPos", mAdapterPos);
		}

		// Get the views from fragment_calendar_view
		mViewPager = (ViewPager) getActivity().findViewById(R.id.calendar_fragment_view_pager);
		noEventsView = (Text) getActivity().findViewById(R.id.calendar_fragment_no_events_view);

		final Bundle args = getArguments();
		args.getString("programme");

		programme = EventBus.getDefault().getStickyEvent(Programme.class);

		if(programme != null) {
			if (programme.getEvents() != null && programme.getEvents().size() > 0) {

				adapter = new CalendarPagerAdapter(getActivity(), programme);

				mViewPager.setAdapter(adapter);
				mViewPager.setOffscreenPageLimit(programme.getEvents().size());
			} else {
				// No events at all
				mViewPager.setVisibility(View.GONE);
				noEventsView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Logs the time a user spends in this view
	 */
	@Override
	public void onPause(){
		EventBus.getDefault().unregister(this);
		FlurryAgent.onEndSession(getActivity());
		super.onPause();
	}

	/**
	 * Let the viewPager arrive on the target
	 */
	@Override
	public void onStart(){
		super.onStart();
		if(programme != null && programme.getEvents() != null && programme.getEvents().size() > 0){

			setEventFocus();
		}
	}

	/**
	 * Catches changes in the programme or attending events. Also starts the logging
	 */
	@Override
	public void onResume(){
		super.onResume();
		FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(ServerUser serverUser){
		this.serverUser = serverUser;
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(UserLogout logout){
		this.serverUser = null;
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void setEventFocus() {

		if(currentEvent != null){
			// If opened a specific event from the mapView
			for(int i =0; i < programme.getEvents().size(); i++){
				if(programme.getEvents().get(i).getUid().equals(currentEvent.getUid())){
					mViewPager.setCurrentItem(i);
					break;
				}
			}
			currentEvent = null;
		}else if(mAdapterPos > -1){ // rotation
			mViewPager.setCurrentItem(mAdapterPos);
		}else if(serverUser != null) {
			// Sort user attending in date ascending order
			if(serverUser.getAttending().size() > 0) {
				Collections.sort(serverUser.getAttending(), new Comparator<Events>() {
					@Override
					public int compare(Events s1, Events s2) {
						if(s1.getOfficialStart() != null && s2.getOfficialStart() != null){
							return s1.getOfficialStart().compareTo(s2.getOfficialStart());
						}else{
							return 0;
						}
					}
				});
				boolean userGoing = false; // Defines if the user is going to any event
				// Find if user is attending to some event
				Date now = new Date();
				int index = 0;
				outerloop:	// Label for breaking the outer for loop
							for (int i = 0; i < programme.getEvents().size(); i++) {
								for (int j = 0; j < serverUser.getAttending().size(); j++) {
									if (programme.getEvents().get(i).getUid().equals(serverUser.getAttending().get(j).getUid())) {
										if (now.after(programme.getEvents().get(i).getOfficialStart()) &&
												now.before(programme.getEvents().get(i).getOfficialEnd())) { // TODO if two events are going on same time?
											userGoing = true;
											index = i;

											break outerloop; // Prioritize the element which the user is currently attending. Do not look in the next event, break the loop
										}
									}
								}
							}

							if (userGoing) { // the user is going to an event, go in it
								mViewPager.setCurrentItem(index);
							} else { // the user is not going to a current event, go to the nearest one
								setDefaultEventFocus();

							}
			} else {
				setDefaultEventFocus();
			}
		}else{
			// No user, set the viewPager to the nearest event.
			setDefaultEventFocus();
		}

	}

	/**
	 * Sets the viewPager to the nearest from now event
	 */
	private void setDefaultEventFocus() {
		Date now = new Date();
		List<Date> dates = new ArrayList<Date>();
		boolean isAfter = false;
		for(Events event : programme.getEvents()){
			dates.add(event.getOfficialStart());
		}


		Date dateNow = Utils.getNearestDate(dates, now);
		while(!isAfter && dateNow != null) {
			if (now.compareTo(dateNow) < 0) {
				// The event is after now
				isAfter = true;
			} else {
				// The event is before now
				isAfter = false;

				// Remove this date and retry
				Iterator<Date> iter = dates.iterator();
				while(iter.hasNext()){

					Date date = iter.next();
					int compVal = date.compareTo(dateNow);
					if(compVal == 0){
						iter.remove();
					}
				}

				dateNow = Utils.getNearestDate(dates, now);
			}
		}
		// Now see which event has this date
		int index = 0;
		for(int i = 0; i < programme.getEvents().size(); i++) {
			if(dateNow != null && programme.getEvents().get(i).getOfficialStart().compareTo(dateNow) == 0){
				index = i;
				break;
			}
		}
		mViewPager.setCurrentItem(index);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAdapterPos = mViewPager.getCurrentItem();
		outState.putInt("mAdapterPos", mAdapterPos);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		EventBus.getDefault().post(new RootPagerAdapterChangeEvent(RootPagerAdapterChangeEvent.FragmentIdentifiers.CALENDAR));
		if(isVisibleToUser) {
			if(programme != null && programme.getEvents() != null && programme.getEvents().size() > 0) {
				setEventFocus();
			}
		}
	}

	public void setActiveItem(Events currentEvent) {
		this.currentEvent = currentEvent;
	}
}
