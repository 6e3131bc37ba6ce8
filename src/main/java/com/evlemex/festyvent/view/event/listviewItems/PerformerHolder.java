/*
 * A list row view that shows either a lineup slot or an artist. bindLineup fills the name, a time
 * text formatted in the event's time zone and shaped by the area's hide mode and two configuration
 * flags, the stage name, an attendance button that reflects the sticky ServerUser, an image, and a
 * click that opens a performance screen. bindArtist hides time, stage and the attendance button,
 * shows the name and grid image, and opens the screen by performer id. refresh redraws only the
 * attendance icon for the lineup last bound. Each constructor inflates the same layout into this
 * view and caches its children.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.PerformanceLineupStage;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AttendableEvent;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class PerformerHolder extends LinearLayout {
        /**
         * Used for resources, the 24-hour check and starting activities.
         */
        private Context context;

        // Views
        private Text title;
        private Text time;
        private ImageButton imageGoing;

        private Text stage;

        private ImageView image;
        /**
         * Lineup from the last bindLineup with a non-null argument; refresh reads it, and it stays
         * null until then.
         */
        private Lineup lineup;

        private LinearLayout wrapper;

        public PerformerHolder(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            // With attachToRoot true, the layout's views become children of this LinearLayout, so
            // setUpChildren can find them; all three constructors do this in the same order.
            LayoutInflater.from(context).inflate(R.layout.adapter_my_festival_new, this, true);
            this.context = context;
            setUpChildren();
        }

        public PerformerHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
            LayoutInflater.from(context).inflate(R.layout.adapter_my_festival_new, this, true);
            this.context = context;
            setUpChildren();
        }

        public PerformerHolder(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.adapter_my_festival_new, this, true);
            this.context = context;
            setUpChildren();
        }

        /**
         * Must run after inflation; each findViewById returns null if the layout lacks that id.
         */
        private void setUpChildren() {
            image = (ImageView) findViewById(R.id.adapter_performer_image);
            title = (Text) findViewById(R.id.adapter_performer_name);
            time = (Text) findViewById(R.id.adapter_performer_time);
            stage = (Text) findViewById(R.id.adapter_performer_stage);
            imageGoing = (ImageButton) findViewById(R.id.adapter_performer_going);
            wrapper = (LinearLayout) findViewById(R.id.performance_wrapper);
        }

        public void bindLineup(final SingleEvent event, final Lineup flineup) {
            
            // A null lineup returns early and leaves whatever the row showed before.
            if (flineup == null) return;
            
            lineup = flineup;

            // Set margins
            Resources r = context.getResources();
            // 15 dp and 7.5 dp are converted to pixels for the screen density and truncated, e.g.
            // at density 2.0 they become 30 px and 15 px.
            int px15OnDensity = (int)android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());

            int px75OnDensity = (int)android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, 7.5f, r.getDisplayMetrics());

            LinearLayout.LayoutParams paramsMargin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 15 dp at the sides and 7.5 dp above and below, so two stacked rows are 15 dp apart.
            paramsMargin.setMargins(px15OnDensity,px75OnDensity,px15OnDensity,px75OnDensity);
            wrapper.setLayoutParams(paramsMargin);


            title.setText(flineup.getName());

            // setLetterSpacing exists only from API 21, so older devices keep default spacing.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                title.setLetterSpacing(0.05f);
            }

            // New formatters are made on every bind, in the default locale; "HH:mm" gives 21:30
            // and "h:mma" gives 9:30PM.
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            SimpleDateFormat h12Formatter = new SimpleDateFormat("h:mma");
            SimpleDateFormat dayFormatter = new SimpleDateFormat("EEEE");
            SimpleDateFormat calNumberFormatter = new SimpleDateFormat("dd");
            SimpleDateFormat monthFormatter = new SimpleDateFormat("MMM");

            // Both branches set 14 sp; only the 12-hour case also swaps the time pattern.
            if (!DateFormat.is24HourFormat(context)) {
                timeFormatter = h12Formatter;
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            if (event != null) {
                // All four formatters show times in the event's zone; TimeZone.getTimeZone falls
                // back to GMT for an unknown id.
                TimeZone tz = TimeZone.getTimeZone(event.getTz());
                timeFormatter.setTimeZone(tz);
                dayFormatter.setTimeZone(tz);
                calNumberFormatter.setTimeZone(tz);
                monthFormatter.setTimeZone(tz);
            }

            Date officialStart = flineup.getOfficialStart();
            // The area of this lineup provides the stage name, the hide flag and the hide mode
            // used below.
            Areas area = event.getAreaForLineup(flineup);
            Areas.HideMode hideMode = area.getHideMode();

            // Resource default, replaced by conf.showEndTime when the configuration and value are
            // non-null; lineupDateEnabled below follows the same rule.
            boolean showEndLine = context.getResources().getBoolean(R.bool.showEndTime);

            AppConfigurations appConfigurations = Utils.getConf();
            if (appConfigurations != null) {
                Boolean value = appConfigurations.showEndTime;
                if (value != null) {
                    showEndLine = value.booleanValue();
                }
            }

            boolean lineupDateEnabled = context.getResources().getBoolean(R.bool.lineupDateEnabled);

            if (appConfigurations != null) {
                Boolean value = appConfigurations.lineupDateEnabled;
                if (value != null) {
                    lineupDateEnabled = value.booleanValue();
                }
            }

            if (lineupDateEnabled) {
                // Full form: weekday, day number, short month, then start and end, e.g. "Saturday,
                // 05 Aug 21:00 - 22:30".
                String officialTime = dayFormatter.format(officialStart) + ", "
                        + calNumberFormatter.format(officialStart) + " "
                        + monthFormatter.format(officialStart) + " "
                        + timeFormatter.format(officialStart) + " - "
                        + timeFormatter.format(flineup.getOfficialEnd());
                // Without the end line only the start time is kept, e.g. "Saturday, 05 Aug 21:00".
                if (!showEndLine) {
                    officialTime = dayFormatter.format(officialStart) + ", "
                            + calNumberFormatter.format(officialStart) + " "
                            + monthFormatter.format(officialStart) + " "
                            + timeFormatter.format(officialStart);
                }

                // First match wins. Hide flag plus ONLY_TIME shows only times ("21:00 - 22:30").
                // Hide flag plus HIDE_DATE_TIME, or COMPLETELY even without the flag, shows
                // nothing. Hide flag plus HIDE_ONLY_TIME or SHOW_ALPHABETICALLY shows the weekday.
                // Anything else, such as ONLY_TIME with the flag off, shows the full string.
                if (area.getHideTimesForPerformances() && hideMode == Areas.HideMode.ONLY_TIME) {
                    time.setText(timeFormatter.format(officialStart) + " - " + timeFormatter.format(flineup.getOfficialEnd()));
                    if (!showEndLine) {
                        time.setText(timeFormatter.format(officialStart));
                    }
                } else if ((area.getHideTimesForPerformances() && hideMode == Areas.HideMode.HIDE_DATE_TIME) || hideMode == Areas.HideMode.COMPLETELY) {
                    time.setText("");
                } else if (area.getHideTimesForPerformances() && (hideMode == Areas.HideMode.HIDE_ONLY_TIME || hideMode == Areas.HideMode.SHOW_ALPHABETICALLY)) {
                    time.setText(dayFormatter.format(officialStart));
                } else {
                    time.setText(officialTime);
                }
            } else {
                // Without the date the form is weekday and times only, e.g. "Saturday, 21:00 -
                // 22:30", or "Saturday, 21:00" when the end line is off.
                String officialTime = dayFormatter.format(officialStart) + ", "
                            + timeFormatter.format(officialStart) + " - "
                            + timeFormatter.format(flineup.getOfficialEnd());

                if (!showEndLine) {
                    officialTime = dayFormatter.format(officialStart) + ", "
                                + timeFormatter.format(officialStart);
                }

                // Same decision chain as the dated branch; only the full fallback string differs.
                if (area.getHideTimesForPerformances() && hideMode == Areas.HideMode.ONLY_TIME) {
                    time.setText(timeFormatter.format(officialStart) + " - " + timeFormatter.format(flineup.getOfficialEnd()));
                    if (!showEndLine) {
                        time.setText(timeFormatter.format(officialStart));
                    }
                } else if ((area.getHideTimesForPerformances() && hideMode == Areas.HideMode.HIDE_DATE_TIME) || hideMode == Areas.HideMode.COMPLETELY) {
                    time.setText("");
                } else if (area.getHideTimesForPerformances() && (hideMode == Areas.HideMode.HIDE_ONLY_TIME || hideMode == Areas.HideMode.SHOW_ALPHABETICALLY)) {
                    time.setText(dayFormatter.format(officialStart));
                } else {
                    time.setText(officialTime);
                }
            }

            stage.setText(area.getName());

            // The icon reflects the sticky ServerUser at bind time; with no user it shows
            // unchecked.
            ServerUser serverUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
            if (serverUser != null && serverUser.isAttending(flineup)) {
                imageGoing.setImageDrawable(context.getResources().getDrawable(R.drawable.going_checked));
            } else {
                imageGoing.setImageDrawable(context.getResources().getDrawable(R.drawable.going_unchecked));
            }

            // The user is read again at click time. A signed-in user posts an AttendableEvent with
            // the opposite of the current attendance; the icon is not changed here but by refresh.
            // Without a user the login screen opens.
            imageGoing.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    ServerUser serverUser = EventBus.getDefault().getStickyEvent(ServerUser.class);

                    if (serverUser != null) {
                        EventBus.getDefault().post(new AttendableEvent(flineup, event, !serverUser.isAttending(flineup)));
                    } else {
                        Intent myIntent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(myIntent);
                    }

                }
            });

            // Image order: the performance's ARTIST_CELL with a non-null URI, then the primary
            // artist's GRID_ARTIST_IMAGE with a non-empty URI. Otherwise the image is set
            // transparent, so a reused row does not keep an earlier picture.
            Performances performance = flineup.getPerformance();
            if (performance != null && performance.getImage("ARTIST_CELL") != null && performance.getImage("ARTIST_CELL").getUri() != null) {
                CustomImageWrapper.displayImage(performance.getImage("ARTIST_CELL").getUri(), image);
            } else if (performance != null && flineup.getPerformance().getPrimaryArtist() != null
                    && flineup.getPerformance().getPrimaryArtist().getImage("GRID_ARTIST_IMAGE") != null
                    && !flineup.getPerformance().getPrimaryArtist().getImage("GRID_ARTIST_IMAGE").getUri().equals("")) {
                CustomImageWrapper.displayImage(flineup.getPerformance().getPrimaryArtist().getImage("GRID_ARTIST_IMAGE").getUri(), image);
            } else {
                image.setImageResource(android.R.color.transparent);
            }

            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A lineup without a performance makes the row do nothing on click.
                    if (flineup.getPerformance() == null) return;

                    boolean newViewEnabled = PerformerHolder.this.context.getResources().getBoolean(R.bool.performanceNewViewEnabled);

                    AppConfigurations conf = Utils.getConf();
                    if (conf != null) {
                        Boolean b = conf.performanceNewViewEnabled;
                        if (b != null) newViewEnabled = b.booleanValue();
                    }

                    Intent myIntent;
                    if (newViewEnabled) {
                        myIntent = new Intent(PerformerHolder.this.context, PerformanceNewViewActivity.class);
                        Lineup l = flineup;
                        Areas a = event.getAreaForLineup(l);
                        // For the new screen, the lineup and its area are posted as a sticky event
                        // before the activity starts, so they are already on the bus when it
                        // opens.
                        PerformanceLineupStage pls = new PerformanceLineupStage(flineup, a);
                        EventBus.getDefault().postSticky(pls);
                    } else {
                        myIntent = new Intent(PerformerHolder.this.context, PerformanceViewActivity.class);
                    }

                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Lineup rows pass the performance id under "performance_id", unlike artist
                    // rows, which pass "performer_id".
                    myIntent.putExtra("performance_id", flineup.getPerformance().getId());
                    PerformerHolder.this.context.startActivity(myIntent);
                }
            });

        }


        /**
         * A null user leaves the icon unchanged. The answer uses the lineup field, so this only
         * makes sense after bindLineup.
         */
        public void refresh(ServerUser serverUser) {

            if (serverUser == null) {
                return;
            }

            if (serverUser.isAttending(lineup)) {
                imageGoing.setImageDrawable(context.getResources().getDrawable(R.drawable.going_checked));
            } else {
                imageGoing.setImageDrawable(context.getResources().getDrawable(R.drawable.going_unchecked));
            }
        }


        /**
         * bindArtist sets the button, time and stage to GONE and the title to 22 sp; bindLineup
         * resets neither the visibility nor the size.
         */
        public void bindArtist(final Artist a, final SingleEvent event) {
            
            if (a == null) return;

            // Set margins
            Resources r = context.getResources();
            int px15OnDensity = (int)android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());

            int px75OnDensity = (int)android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, 7.5f, r.getDisplayMetrics());

            LinearLayout.LayoutParams paramsMargin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsMargin.setMargins(px15OnDensity,px75OnDensity,px15OnDensity,px75OnDensity);
            wrapper.setLayoutParams(paramsMargin);

            imageGoing.setVisibility(View.GONE);
            time.setVisibility(View.GONE);
            stage.setVisibility(View.GONE);

            title.setText(a.getName());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

            // Only GRID_ARTIST_IMAGE is used here; a missing image or empty URI gives a
            // transparent image.
            if (a.getImage("GRID_ARTIST_IMAGE") != null && !a.getImage("GRID_ARTIST_IMAGE").getUri().equals("")) {
                CustomImageWrapper.displayImage(a.getImage("GRID_ARTIST_IMAGE").getUri(), image);
            } else {
                image.setImageResource(android.R.color.transparent);
            }

            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The view's own getResources() gives the same resources as the context field;
                    // configuration overrides as elsewhere.
                    boolean newViewEnabled = (getResources().getBoolean(R.bool.performanceNewViewEnabled));

                    AppConfigurations conf = Utils.getConf();
                    if (conf != null) {
                        Boolean b = conf.performanceNewViewEnabled;
                        if (b != null) newViewEnabled = b.booleanValue();
                    }

                    Intent myIntent;
                    if (newViewEnabled) {
                        myIntent = new Intent(context, PerformanceNewViewActivity.class);
                    } else {
                        myIntent = new Intent(context, PerformanceViewActivity.class);
                    }

                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // No sticky event is posted on this path; the screen gets only the artist id.
                    myIntent.putExtra("performer_id", a.getId());
                    context.startActivity(myIntent);
                }
            });



    }
}
