/*
 * Builds one list row per lineup entry of an event, showing the matching performance's name, the
 * time part of the lineup's start string and an attendance icon. Each row finds its performance by
 * matching the lineup's performance id against the event's performance list. The icon's look and
 * click action depend on the user held in the adapter: with a user, a tap posts a going or
 * not-going bus event; without one, it opens login. The two subscriber methods swap that user and
 * redraw the rows, but they only run once the adapter is registered with EventBus.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.LineupGoing;
import com.evlemex.festyvent.tools.bus.LineupNotGoing;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventsTimesListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Source of the row count and positions; getItem returns the Lineup at a position.
     */
    private ArrayList<Lineup> lineups;
    private ArrayList<Performances> performances;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ServerUser user;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Kept as a field, but getView resets it to 0 for each row and leaves it at the index of the
     * matched performance.
     */
    private int performanceIndex = 0;

    private SingleEvent event;

    public EventsTimesListAdapter(Context context, SingleEvent event, ArrayList<Lineup> lineups) {
        super();
        this.event = event;
         this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lineups = lineups;
        performances = event.getPerformances();
        // The starting user is the sticky ServerUser on the default bus, so it is null until one
        // has been posted sticky; later changes arrive through the subscriber methods.
        user = EventBus.getDefault().getStickyEvent(ServerUser.class);
    }

    @Override
    public int getCount() {
        return lineups.size();
    }

    @Override
    public Object getItem(int i) {
        return lineups.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids do not stay with a lineup if the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is not reused, so each row
        // gets listeners built from the current user state.
        LinearLayout vi = (LinearLayout)inflater.inflate(R.layout.fragment_event_times_list_item, null);

        TextView titleTextView = (TextView) vi.findViewById(R.id.times_list_item_title);
        TextView hourTextView = (TextView) vi.findViewById(R.id.times_list_item_hour);

        ImageView imageview = (ImageView) vi.findViewById(R.id.times_list_item_image);

        // Held in an effectively final local so the row's click listener can put it into the
        // intent later.
        Long performanceId = lineups.get(position).getPerformance().getId();

        Performances performance = null;
        // Linear search by id; the first matching performance wins and the loop stops there.
        for (performanceIndex = 0; performanceIndex < event.getPerformances().size(); performanceIndex++) {
            if (event.getPerformances().get(performanceIndex).getId() == lineups.get(position).getPerformance().getId()) {
                performance = event.getPerformances().get(performanceIndex);
                break;
            }
        }

        // The title is set only for a non-null name, so otherwise the row keeps the layout's
        // default text.
        if (performance.getName() != null) {
            titleTextView.setText(performance.getName() + "");
        }


        String hourString = lineups.get(position).getStartString();
        // Keeps everything from the first space to the end, space included: "Fri 20:30" is shown
        // as " 20:30".
        hourTextView.setText(hourString.substring(hourString.indexOf(" "), hourString.length()));


        ImageView goingIconImageView = (ImageView) vi.findViewById(R.id.times_list_item_going);

        // Three cases: attending user gets the dark icon and a not-going tap, other users get the
        // gray icon and a going tap, no user gets the gray icon and a login tap.
        if (user != null) {
            if (user.isAttendingLineup(lineups.get(position))) {
                goingIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_odark));
                goingIconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The lineup is looked up again at click time from the captured position.
                        EventBus.getDefault().post(new LineupNotGoing(lineups.get(position), event));
                    }
                });
            } else {
                goingIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
                goingIconImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new LineupGoing(lineups.get(position), event));
                    }
                });
            }
        } else {
            goingIconImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
            goingIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no user there is no attendance event to post, so the tap opens the
                    // login screen instead.
                    Intent intent = new Intent(context, LoginUserActivity.class);
                    context.startActivity(intent);
                }
            });
        }



        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The resource boolean is only the default; a non-null flag from the app
                // configuration overrides it.
                boolean performanceNewViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations conf = Utils.getConf();
                if (conf != null && conf.performanceNewViewEnabled != null) {
                    performanceNewViewEnabled = conf.performanceNewViewEnabled;
                }

                Intent intent;
                if (performanceNewViewEnabled) {
                    intent = new Intent(context, PerformanceNewViewActivity.class);
                } else {
                    intent = new Intent(context, PerformanceViewActivity.class);
                }
                // Both ids travel as strings, built by concatenating with an empty string.
                intent.putExtra("performance_id", "" + performanceId);
                intent.putExtra("event_id", "" + event.getUid());
                context.startActivity(intent);
            }
        });

        return vi;
    }


    /**
     * MAIN delivery matters because notifyDataSetChanged must run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser serverUser) {
        user = serverUser;

        notifyDataSetChanged();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout userLogout) {
        // Clearing the user makes every redrawn row fall back to the gray icon and login tap.
        user = null;
        notifyDataSetChanged();
    }


}
