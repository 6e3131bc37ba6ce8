/*
 * Renders one event of a programme as a calendar entry: short weekday, day number and month,
 * title, markdown description, sponsor grid, lock marker, and tickets and going buttons. setModel
 * binds an event by index and then calls refreshUserData. refreshUserData reads the current user
 * as the sticky ServerUser on the default EventBus and sets the going button's icon and tap action
 * from attendance and whether the event has ended. Going changes are posted as EventGoing or
 * EventNotGoing on the bus; profile and tickets taps go to OnCalendarClickListener with the bound
 * position.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.ImageGridAdapter;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventNotGoing;
import com.evlemex.festyvent.view.root.LockedEventActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.uncod.android.bypass.Bypass;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ItemCalendarView extends LinearLayout implements View.OnClickListener {

    /**
     * The constructor's context, used to load drawables and to start the login and locked-event
     * activities.
     */
    private Context context;

    public interface OnCalendarClickListener {
        public void onClick(CalendarViewAction action,int position);
    }
    private OnCalendarClickListener mListener;

    public enum CalendarViewAction {
        TICKETS,
        PROFILE,
        GOING
    }

    private Bypass bypass;
    private Programme model;

    private Text tvDateDayOfWeek,tvDateDay,tvDateMonth,tvEventTitle,tvEventDesc;
    private LinearLayout container;
    private LinearLayout dateHolder;
    /**
     * Index into the programme's event list, passed back to the click listener.
     */
    private int position;

    private StaticGridView sponsorsHolder;
    private ImageGridAdapter gridAdapter;

    private Button btnTickets,btnProfile;
    private ImageView btnGoing,padlock;

    public ItemCalendarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ItemCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ItemCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init(){
        LinearLayout.inflate(getContext(), R.layout.item_calendar_view, this);
        container = (LinearLayout)findViewById(R.id.item_calendar_container);
        tvDateDayOfWeek = (Text)findViewById(R.id.item_calendar_date_day_name);
        tvDateDay = (Text)findViewById(R.id.item_calendar_date_day_number);
        tvDateMonth = (Text)findViewById(R.id.item_calendar_date_month);
        dateHolder = (LinearLayout)findViewById(R.id.item_calendar_date_holder);
        tvEventTitle = (Text)findViewById(R.id.item_calendar_event_name);
        btnGoing = (ImageView)findViewById(R.id.item_calendar_going_image);
        tvEventDesc = (Text)findViewById(R.id.item_calendar_markdown_view);
        sponsorsHolder = (StaticGridView)findViewById(R.id.item_calendar_sponsors);
        btnTickets = (Button)findViewById(R.id.item_calendar_tickets_btn);
        btnProfile = (Button)findViewById(R.id.item_calendar_profile_btn);
        padlock = (ImageView)findViewById(R.id.item_calendar_padlock);

        // One Bypass instance per view turns each event's short description from markdown into
        // styled text.
        bypass = new Bypass();
    }

    /**
     * position must be a valid index into model.getEvents(). Callers may later call
     * refreshUserData alone to update only the ticket and going state.
     */
    public void setModel(Programme model,int position){
        this.model = model;
        this.position = position;

        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);

        Events event = model.getEvents().get(position);

        setPadlockIcon();

        // Formats the start time in the default locale and splits it on commas, so parts 0, 1 and
        // 2 are weekday, month and day. Weekday and month are cut to at most three letters and
        // uppercased, so Saturday and July show as SAT and JUL. The year part is not shown.
        DateFormat dateFormat = new SimpleDateFormat("EEEE,MMMM,dd,yyyy");
        String[] strDate = dateFormat.format(event.getOfficialStart()).split(",");
        tvDateDayOfWeek.setText(strDate[0].substring(0, Math.min(3, strDate[0].length())).toUpperCase());
        tvDateDay.setText(strDate[2]);
        tvDateMonth.setText(strDate[1].substring(0, Math.min(3, strDate[1].length())).toUpperCase());

        tvEventTitle.setText(event.getName());

        gridAdapter = new ImageGridAdapter(getContext(),model.getSponsors());
        sponsorsHolder.setAdapter(gridAdapter);

        CharSequence markdown = bypass.markdownToSpannable(event.getShortDescription());
        tvEventDesc.setText(markdown);
        // LinkMovementMethod makes links in the rendered markdown respond to taps.
        tvEventDesc.setMovementMethod(LinkMovementMethod.getInstance());

        //the padlock is only shown for locked events
        if(event.isLockedEvent()){
            padlock.setVisibility(VISIBLE);
        }else{
            padlock.setVisibility(INVISIBLE);
        }

        btnProfile.setOnClickListener(this);
        btnTickets.setOnClickListener(this);

        // An ended event hides the going button here; refreshUserData shows it again as a disabled
        // visited marker when the user attended.
        if (event.getOfficialEnd().before(new Date()) ){
            btnGoing.setVisibility(INVISIBLE);
        }

        refreshUserData(event);
    }

    public void setOnCalendarViewListener(OnCalendarClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View v) {
        if(mListener!=null){
            switch(v.getId()){
                case R.id.item_calendar_profile_btn:
                    mListener.onClick(CalendarViewAction.PROFILE, position);
                    break;
                case R.id.item_calendar_tickets_btn:
                    mListener.onClick(CalendarViewAction.TICKETS, position);
                    break;
            }
        }
    }

    /**
     * The ticket button shows only when the event has at least one ticket URL.
     */
    public void refreshUserData(final Events event){
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);

        if(event.getTicketUrls().size()>0){
            btnTickets.setVisibility(VISIBLE);
        }else{
            btnTickets.setVisibility(INVISIBLE);
        }

        // With no user, the icon is gray and a tap opens login. An attending user gets the
        // disabled visited icon once the end time is not after now, and otherwise the dark going
        // icon. A non-attending user gets the gray icon.
        if(user != null) {
            if (user.isAttending(event)) {
                if (event.getOfficialEnd() != null && !(event.getOfficialEnd().after(new Date()))) {
                    btnGoing.setVisibility(VISIBLE);
                    btnGoing.setImageDrawable(context.getResources().getDrawable(R.drawable.event_visited));
                    btnGoing.setEnabled(false);
                } else {
                    Drawable dr = context.getResources().getDrawable(R.drawable.event_going_odark);
                    btnGoing.setImageDrawable(dr);
                }
                // Tapping while attending posts EventNotGoing for a bus subscriber to handle.
                btnGoing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventNotGoing(event));
                    }
                });
            }else{
                Drawable dr = context.getResources().getDrawable(R.drawable.event_going_gray);
                btnGoing.setImageDrawable(dr);
                btnGoing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user is read again at tap time, since the sticky user may change
                        // between binding and the tap.
                        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                        if(user==null){
                            Intent loginintent = new Intent(context, LoginUserActivity.class);
                            context.startActivity(loginintent);
                            return;
                        }
                        // Locked events open LockedEventActivity with the event id, name and
                        // thumbnail as extras, rather than posting EventGoing.
                        if(event.isLockedEvent()){

                            Intent intent = new Intent(context, LockedEventActivity.class);

                            intent.putExtra("event_id", event.getUid());
                            intent.putExtra("event_name", event.getName());
                            intent.putExtra("event_thumbnail_image", event.getThumbnailImage());
                            context.startActivity(intent);

                        }else{
                            // Posts EventGoing, then logs a join_group analytics event with the
                            // event name as group_id and a Flurry event named after the event.
                            EventBus.getDefault().post(new EventGoing(event));
                            // join_group
                            Bundle params = new Bundle();
                            params.putString("group_id", event.getName());
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                            mFirebaseAnalytics.logEvent("join_group", params);

                            FlurryAgent.logEvent("Going to "+event.getName());
                        }
                    }
                });
            }
        }else{
            Drawable dr = context.getResources().getDrawable(R.drawable.event_going_gray);
            btnGoing.setImageDrawable(dr);
            btnGoing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent loginintent = new Intent(context, LoginUserActivity.class);
                    context.startActivity(loginintent);
                }
            });
        }
    }

    /**
     * SRC_ATOP paints white over the icon's opaque pixels only, so the restricted icon shows as a
     * white shape.
     */
    private void setPadlockIcon(){
        Drawable priceDrawable = getResources().getDrawable(R.drawable.icon_restricted);
        priceDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        padlock.setImageDrawable(priceDrawable);
    }
}
