/*
 * Shows one row for either an artist or a single lineup slot, and can also lay itself out as a
 * timed block in a schedule grid. setItem(Artist) and setItem(Lineup, Areas, String) fill the
 * title and time, wire a tap on the holder to open a performance screen, then call resetView and
 * refreshUserData. setItemScheduleMode binds the same data but sizes and offsets the block from
 * minute values, recolours it by area and remembers the bound lineup and area so rebinding the
 * same lineup does little work. The inherited scheduleMode flag records which geometry is
 * currently applied: schedule mode sets it and resetView clears it. refreshUserData reads the
 * sticky event and user from EventBus to choose the going icon and what tapping it does.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.PerformanceLineupStage;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AttendableEvent;
import com.evlemex.festyvent.tools.bus.EventLocationsFragmentStaticHelper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.event.dialogs.PerformerDialog;
import com.evlemex.festyvent.view.user.LoginUserActivity;

import java.util.ArrayList;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class PerformerItemViewAlternative extends PerformerItemView {

    private Text eventTitle;

    private Text eventTime;

    private ImageView imageGoing;

    private LinearLayout mWrapper;
    private LinearLayout mHolder;
    private LinearLayout mImageWrapper;

    /**
     * Last bound lineup, artist and area. refreshUserData checks artist before lineup, and
     * schedule mode compares lineup and area by reference to skip work.
     */
    private Lineup lineup;
    private Artist artist;
    private Areas area;

    public PerformerItemViewAlternative(Context context) {
        super(context);
        // setupChildren runs after super(), so the inherited scheduleMode value seen there is
        // whatever the parent left it.
        this.context = context;
        this.setupChildren(this.context);
    }

    public PerformerItemViewAlternative(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setupChildren(context);
    }

    public PerformerItemViewAlternative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Unlike the other two constructors, this one inflates a layout into the view itself and
        // does not look up the child views.
        LayoutInflater.from(context).inflate(R.layout.fragment_event_location_item, this, true);

        this.context = context;
    }

    public static PerformerItemViewAlternative inflate(ViewGroup parent) {
        // attachToRoot is false, so the caller must add the row to its parent. The cast holds only
        // while that layout's root element is this class.
        return (PerformerItemViewAlternative) LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_performers_list_item_alt_wrapper, parent, false);
    }

    protected void setupChildren(Context context) {

        // In schedule mode the child fields are left as they are and no lookup is done.
        if (scheduleMode) {
            return;
        }
        imageGoing = (ImageView) findViewById(R.id.event_image_going_al);
        eventTitle = (Text) findViewById(R.id.event_title_al);
        eventTime = (Text) findViewById(R.id.event_time_al);
        mHolder = (LinearLayout) findViewById(R.id.locations_list_item_title_holder);
        mWrapper = (LinearLayout) findViewById(R.id.fragment_event_location_wrapper);
        mImageWrapper = findViewById(R.id.event_image_holder);

        this.context = context;

        // The drawable is static, so it is loaded once and then shared by every row instance.
        if (PerformerItemView.imageDrawable == null)
            PerformerItemView.imageDrawable = getResources().getDrawable(R.drawable.going_unchecked);
        // Picks the shared 12-hour or 24-hour formatter from the device setting. Both branches set
        // the same 12sp size, so only the format differs.
        if (!DateFormat.is24HourFormat(getContext())) {
            eventTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            myTimeFormat = PerformerItemView._12HourSDF;
        } else {
            eventTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            myTimeFormat = PerformerItemView._24HourSDF;
        }

    }

    public void setItem(final Artist artist) {
        blockedlayoutrequest = false;

        this.artist = artist;
        eventTitle.setText(this.artist.getName());

        this.artist.getImage("ARTIST_CELL");
        // The dialog is kept in pd so that refreshUserData can refresh its user state later.
        imageGoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg01) {
                pd = new PerformerDialog(context, artist);
                pd.show();
            }
        });

        mHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The resource boolean is only a default. A non-null value in the app
                // configuration overrides it, and the same rule chooses the screen in every holder
                // listener here.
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

                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("performer_id", artist.getId());
                context.startActivity(intent);
            }
        });

        // A recycled row may still carry schedule-mode geometry, so it is restored to list layout
        // before the icon is refreshed.
        resetView();

        refreshUserData();
    }

    public void setItem(final Lineup lineup, final Areas area, final String tabName) {
        blockedlayoutrequest = false;

        this.lineup = lineup;
        this.area = area;
        // With no sticky SingleEvent or no performance for this lineup, the method returns early.
        // The title, time, click handler, visibility, resetView and refreshUserData are then all
        // skipped, so the row keeps whatever it showed before.
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        if (event == null) {
            return;
        } else {
            final Performances performance = event.getPerformanceForLineup(lineup);
            if (performance == null) {
                return;
            }
            eventTitle.setText(performance.getName());
            // The shared formatter is switched to the event's time zone, so times show in
            // event-local time. For example, a 20:00–21:30 slot in 24-hour mode reads "20:00 -
            // 21:30".
            myTimeFormat.setTimeZone(TimeZone.getTimeZone(event.getTz()));
            eventTime.setText(myTimeFormat.format(lineup.getOfficialStart()) + " - " + myTimeFormat.format(lineup.getOfficialEnd()));
            // The end time is shown unless the resource or a non-null configuration value turns it
            // off. If it is off, the text is overwritten with the start time alone.
            boolean show_end_time = context.getResources().getBoolean(R.bool.showEndTime);
            AppConfigurations conf = Utils.getConf();
            if (conf != null && conf.showEndTime != null) {
                show_end_time = conf.showEndTime;
            }
            if (!show_end_time) {
                eventTime.setText(myTimeFormat.format(lineup.getOfficialStart()));
            }

            // Fixed black text, because list rows use the grey background that resetView sets.
            // Schedule mode picks a contrast colour instead.
            eventTitle.setTextColor(Color.BLACK);
            eventTime.setTextColor(Color.BLACK);

            mHolder.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Posting it sticky keeps the tab name stored in EventBus after the row is
                    // gone, so a later subscriber can still read it.
                    EventBus.getDefault().postSticky(new EventLocationsFragmentStaticHelper(tabName));
                    boolean performanceNewViewEnabled = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null && conf.performanceNewViewEnabled != null) {
                        performanceNewViewEnabled = conf.performanceNewViewEnabled;
                    }
                    Intent intent;

                    if (performanceNewViewEnabled) {
                        intent = new Intent(context, PerformanceNewViewActivity.class);
                        // Only the new performance screen gets the lineup and area, as a sticky
                        // event. Both screens get the performance id as an extra.
                        PerformanceLineupStage performanceStage = new PerformanceLineupStage(lineup, area);
                        EventBus.getDefault().postSticky(performanceStage);
                    } else {
                        intent = new Intent(context, PerformanceViewActivity.class);
                    }
                    intent.putExtra("performance_id", performance.getId());
                    context.startActivity(intent);
                }
            });
        }

        // INVISIBLE rather than GONE keeps the time's space, so row heights stay equal whether
        // times are hidden or not.
        if (area.getHideTimesForPerformances()){
            eventTime.setVisibility(View.INVISIBLE);
        }else {
            eventTime.setVisibility(View.VISIBLE);
        }

        resetView();

        refreshUserData();
    }


    /**
     * Schedule mode code
     *
     * @param lineup
     * @param area
     * @param width           //item width
     * @param minutesHeight   //height of one hour
     * @param timeFromMidnigt //minutes of performances offset from midnight
     * @param hourOffset      //extra offset added to the top margin
     */

    public void setItemScheduleMode(final Lineup lineup, final Areas area, int width, int minutesHeight, int timeFromMidnigt, int hourOffset) {
        // Set before any early return; it is cleared to false only when binding goes on past the
        // same-lineup check below.
        blockedlayoutrequest = true;
        Resources r = getResources();

        // Text contrast against the area colour: a white area gives black text, and any other
        // parsable colour gives white. A null or unparsable colour throws, which is caught and
        // also gives white. For example, "#FFFFFF" gives black and "#FF0000" gives white.
        int demark;
        try {
            demark = Color.parseColor(area.getColour());
            if (demark == Color.WHITE) {
                demark = Color.BLACK;
            } else {
                demark = Color.WHITE;
            }
        } catch (Exception e) {
            demark = Color.WHITE;
        }

        eventTitle.setTextColor(demark);
        eventTime.setTextColor(demark);

        // Rebinding the very same lineup object while already in schedule mode only refreshes the
        // text colour above and leaves blockedlayoutrequest true.
        if (scheduleMode) {
            if (this.lineup == lineup) {
                return;
            }
        }
        blockedlayoutrequest = false;


        // Runs only on the switch from list to schedule mode, undoing any hidden time.
        if (!scheduleMode) {
            eventTime.setVisibility(View.VISIBLE);
            float px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3,
                    r.getDisplayMetrics()
            );
        }

        // The background and icon geometry are rebuilt only when entering schedule mode or when
        // the area object changes. A bad colour falls back to a black background.
        if (!scheduleMode || this.area != area) {
            int color;

            try {
                color = Color.parseColor(area.getColour());
            } catch (Exception e) {
                color = Color.BLACK;
            }

            ColorDrawable colorD = new ColorDrawable(color);

            mWrapper.setBackground(colorD);

            // 10dp margins round the icon wrapper and an 18dp icon height, smaller than the 30dp
            // list icon.
            float px1 = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10,
                    r.getDisplayMetrics()
            );
            float px2 = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    18,
                    r.getDisplayMetrics()
            );


            LinearLayout.LayoutParams imageWrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageWrapperParams.setMargins((int) px1, (int) px1, (int) px1, (int) px1);
            imageWrapperParams.gravity = Gravity.TOP;
            mImageWrapper.setLayoutParams(imageWrapperParams);
            // The icon's existing params object is changed in place, so requestLayout is needed
            // for the new height to take effect.
            ViewGroup.LayoutParams params = imageGoing.getLayoutParams();
            params.height = (int) px2;

            imageGoing.requestLayout();
        }
        // Set before the event lookup, so even if binding stops early below, the next list setItem
        // will run resetView.
        scheduleMode = true;

        this.lineup = lineup;
        this.area = area;

        // The early returns below leave the earlier size, position and click handler in place.
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        if (event == null) {
            return;
        }
        final Performances performance = event.getPerformanceForLineup(lineup);
        if (performance == null) {
            return;
        }
        eventTitle.setText(performance.getName());
        myTimeFormat.setTimeZone(TimeZone.getTimeZone(event.getTz()));
        eventTime.setText(myTimeFormat.format(lineup.getOfficialStart()) + " - " + myTimeFormat.format(lineup.getOfficialEnd()));
        boolean show_end_time = context.getResources().getBoolean(R.bool.showEndTime);
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.showEndTime != null) {
            show_end_time = conf.showEndTime;
        }
        if (!show_end_time) {
            eventTime.setText(myTimeFormat.format(lineup.getOfficialStart()));
        }


        // minutesHeight is the pixel height of one hour, so an offset in minutes becomes minutes ×
        // height / 60. Multiplying first limits integer truncation. For example, 90 minutes at 120
        // px per hour gives 180 px, and an hourOffset of 40 makes top 220.
        timeFromMidnigt = timeFromMidnigt * minutesHeight / 60;

        int top = timeFromMidnigt + hourOffset;

        // Block height uses the same scale. At 120 px per hour, a length of 45 gives 90 px. The
        // right and bottom margins are raw pixels, not dp.
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, (int) (lineup.getLength() * minutesHeight / 60));
        parms.setMargins(0, top, 10, 2); //left, top, right, bottom

        mWrapper.setLayoutParams(parms);

        // Indents the text 10dp from the left and pins it to the top, so short blocks still show
        // the title first.
        LinearLayout.LayoutParams holderLayoutParams = (LinearLayout.LayoutParams) mHolder.getLayoutParams();
        float px1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                r.getDisplayMetrics()
        );
        holderLayoutParams.setMargins((int) px1, 0, 0, 0);
        holderLayoutParams.gravity = Gravity.TOP;
        mHolder.setLayoutParams(holderLayoutParams);

        // Like the list lineup listener, but no tab-name helper is posted.
        mHolder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean performanceNewViewEnabled = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations conf = Utils.getConf();
                if (conf != null && conf.performanceNewViewEnabled != null) {
                    performanceNewViewEnabled = conf.performanceNewViewEnabled;
                }
                Intent intent;

                if (performanceNewViewEnabled) {
                    intent = new Intent(context, PerformanceNewViewActivity.class);
                    PerformanceLineupStage performanceStage = new PerformanceLineupStage(lineup, area);
                    EventBus.getDefault().postSticky(performanceStage);
                } else {
                    intent = new Intent(context, PerformanceViewActivity.class);
                }

                intent.putExtra("performance_id", performance.getId());
                context.startActivity(intent);
            }
        });

        refreshUserData();

    }

    /**
     * Does nothing unless schedule geometry is applied. It puts back list geometry: full width
     * with 20dp side and 5dp vertical margins, grey background, 10dp holder margins, a centred
     * icon wrapper with 20dp margins and a 30dp icon.
     */
    private void resetView() {
        if (!scheduleMode) {
            return;
        }
        // Cleared first, so any later call returns at once until schedule mode is entered again.
        scheduleMode = false;
        Resources r = getResources();
        float px0 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                55,
                r.getDisplayMetrics()
        );
        float px1 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                3,
                r.getDisplayMetrics()
        );
        float px2 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5,
                r.getDisplayMetrics()
        );
        float px3 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                6,
                r.getDisplayMetrics()
        );
        float px4 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10,
                r.getDisplayMetrics()
        );
        float px5 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                r.getDisplayMetrics()
        );
        float px6 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30,
                r.getDisplayMetrics()
        );

        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parms.setMargins((int) px5, (int) px2, (int) px5, (int) px2); //left, top, right, bottom

        // The padding stays 5dp on three sides but zero on the right.
        mWrapper.setPadding((int) px2, (int) px2, 0, (int) px2);

        mWrapper.setLayoutParams(parms);

        mWrapper.setBackgroundColor(getResources().getColor(R.color.GREY4));

        LinearLayout.LayoutParams holderLayoutParams = (LinearLayout.LayoutParams) mHolder.getLayoutParams();
        holderLayoutParams.setMargins((int) px4, (int) px4, (int) px4, (int) px4);
        mHolder.setLayoutParams(holderLayoutParams);

        LinearLayout.LayoutParams imageWrapperParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageWrapperParams.setMargins((int) px5, (int) px5, (int) px5, (int) px5);
        imageWrapperParams.gravity = Gravity.CENTER;
        mImageWrapper.setLayoutParams(imageWrapperParams);

        ViewGroup.LayoutParams params = imageGoing.getLayoutParams();
        params.height = (int) px6;

        imageGoing.requestLayout();
    }

    public void refreshUserData() {
        // Prefers the sticky SingleEvent and falls back to a sticky Programme. The user may be
        // null when nobody is logged in.
        TypedEvent _event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        if (_event == null) {
            _event = EventBus.getDefault().getStickyEvent(Programme.class);
        }
        final TypedEvent event = _event;
        final ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);

        // Keeps an open performer dialog in step with the same user state.
        if (pd != null)
            pd.refreshUser();

        // The artist path takes precedence over the lineup path whenever an artist has been bound.
        // It collects the artist's attendable objects that the user attends.
        if (artist != null && event != null && event.getAttendableObjects(artist) != null) {
            //check if we are going to any of the event performances for this artist
            ArrayList<AttendableObject> intersect = new ArrayList<AttendableObject>();
            for (AttendableObject attendableObject : event.getAttendableObjects(artist)) {
                if (user != null && user.isAttending(attendableObject)) {
                    intersect.add(attendableObject);
                }
            }
            // Areas are resolved only for a SingleEvent. For a Programme the list stays empty, so
            // the grey icon is chosen.
            ArrayList<Areas> areas = new ArrayList<>();
            if (event instanceof SingleEvent) {
                SingleEvent singleEvent = (SingleEvent) event;

                areas = singleEvent.getAreaForLineups(intersect);
            }

            // With no user the icon is left unchanged. With a user: exactly one area with a
            // non-empty colour tints the shared drawable by that colour; more than one area shows
            // the ocean drawable; anything else, including one area with an empty colour, shows
            // grey.
            if (user != null) {
                if (areas.size() == 1 && areas.get(0).getColour() != null && areas.get(0).getColour().length() > 0) {
                    //we are only going to one
                    PerformerItemView.imageDrawable.setColorFilter(Color.parseColor(areas.get(0).getColour()), PorterDuff.Mode.MULTIPLY);
                    imageGoing.setImageDrawable(PerformerItemView.imageDrawable);
                    imageGoing.setBackgroundColor(Color.WHITE);
                } else if (areas.size() > 1) {
                    imageGoing.setImageDrawable(PerformerItemView.imageDrawableOcean);
                } else {
                    imageGoing.setImageDrawable(PerformerItemView.imageDrawableGrey);
                }
            }
        } else if (lineup != null) {
            // Lineup path: the icon shows the user's attendance, and a tap toggles it by posting
            // an AttendableEvent with false to stop attending or true to attend.
            if (user != null) {
                if (user.isAttendingLineup(lineup)) {
                    Drawable myDrawable = context.getResources().getDrawable(R.drawable.going_checked);
                    imageGoing.setImageDrawable(myDrawable);

                    imageGoing.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new AttendableEvent(lineup, event, false));
                        }
                    });
                } else {
                    Drawable myDrawable = context.getResources().getDrawable(R.drawable.going_unchecked);
                    imageGoing.setImageDrawable(myDrawable);

                    imageGoing.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SharedPreferences sharedpreferences = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
                            // Asks for calendar permissions only when the user accepted calendar
                            // use earlier but read or write permission is now missing. Otherwise
                            // the attend event is posted at once.
                            if (sharedpreferences.getBoolean(context.getString(R.string.calendar_permission_accepted), false) &&
                                    (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) { //calendar use was accepted but the permissions are not granted, so ask for them
                                // Sticky, so the lineup stays stored in EventBus while the
                                // permission dialog is shown. The request needs context to be an
                                // Activity, and it runs only on API 23 and above.
                                EventBus.getDefault().postSticky(lineup);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR}, MY_PERMISSIONS_REQUEST_CALENDAR);
                                }
                            } else { //we have permission already or not yet been set
                                EventBus.getDefault().post(new AttendableEvent(lineup, event, true));
                            }

                        }
                    });
                }
            } else {
                // With no logged-in user, the icon shows as unchecked and a tap opens the login
                // screen instead.
                Drawable myDrawable = context.getResources().getDrawable(R.drawable.going_unchecked);
                imageGoing.setImageDrawable(myDrawable);

                imageGoing.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(intent);
                    }
                });
            }


        }
    }
}
