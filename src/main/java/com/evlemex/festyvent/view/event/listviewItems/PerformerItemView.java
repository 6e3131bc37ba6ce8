/*
 * Renders one row of an event screen in one of three modes: an artist tile, a lineup entry in a
 * list, or a timed block in a schedule grid. Each setter binds its data, installs click handlers
 * that open a performance or performer screen, and ends with refreshUserData, which reads the
 * sticky event and user from the default EventBus to draw the attending star and icon. The
 * scheduleMode flag shared by resetView and setItemScheduleMode makes each layout switch happen
 * only once. The blockedlayoutrequest flag lets the setters suppress requestLayout while rows are
 * rebound or images load.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Images;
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
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.event.dialogs.PerformerDialog;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * A single instance can be rebound many times and in different modes, so each setter clears or
 * restores whatever an earlier binding changed before it applies its own data.
 */
public class PerformerItemView extends LinearLayout {

    /**
     * Assigned in setupChildren and used later for resources, the performer dialog, preferences
     * and starting activities.
     */
    protected Context context;

    /**
     * Both formatters are static and shared by every row. setTimeZone in the setters changes the
     * zone for all rows that use the same formatter.
     */
    static SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
    static SimpleDateFormat _12HourSDF = new SimpleDateFormat("h:mma");
    /**
     * Points to one of the two shared formatters, chosen in setupChildren from the device's
     * 12/24-hour setting.
     */
    SimpleDateFormat myTimeFormat;

    private ImageView mItemBgn, mItemBgnDim;
    private Text mItemTitle, mScheduleTime;
    private ImageView mIm;
    /**
     * True while the row uses the schedule-grid geometry. setItemScheduleMode sets it and
     * resetView clears it, and each one skips its layout changes when the row is already in the
     * target mode.
     */
    protected boolean scheduleMode;
    private Artist artist;
    private Lineup lineup;
    private Text mHourIndicator;
    private RelativeLayout mStageIndicator;
    private RelativeLayout mHolder;
    private LinearLayout mParent;
    private ImageView star;
    private Areas area;
    PerformerDialog pd;
    /**
     * While true, requestLayout is ignored. It is set during image loads and when
     * setItemScheduleMode is called again for the same lineup.
     */
    boolean blockedlayoutrequest = false;

    /**
     * Loaded once by the first instance to run setupChildren and shared by all rows afterwards.
     * The colour filter that refreshUserData applies to imageDrawable therefore affects every row
     * that shows it.
     */
    static Drawable imageDrawable, imageDrawableGrey, imageDrawableOcean;

    /**
     * The request code passed to ActivityCompat.requestPermissions. The hosting activity's
     * permission result must check for this value.
     */
    protected static final int MY_PERMISSIONS_REQUEST_CALENDAR = 3;

    public PerformerItemView(Context context) {
        this(context, null);
    }

    public PerformerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout choice starts from the eventLocationsNewDesign resource and is replaced by the
     * configuration value only when that value is non-null. Child views are looked up and stored
     * only when the older layout is inflated.
     */
    public PerformerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.scheduleMode = false;
        boolean newDesign = context.getResources().getBoolean(R.bool.eventLocationsNewDesign);
        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            if (conf.eventLocationsNewDesign != null) {
                newDesign = conf.eventLocationsNewDesign;
            }
        }
        if (newDesign) {
            LayoutInflater.from(context).inflate(R.layout.fragment_event_location_item, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.fragment_event_location_list_item, this, true);
            setupChildren(context);
        }
    }

    /**
     * The wrapper layout's root element must be this class, otherwise the cast throws. It is
     * inflated with attachToRoot false, so the caller adds the view to the parent itself.
     */
    public static PerformerItemView inflate(ViewGroup parent) {
        PerformerItemView view = (PerformerItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_performers_list_item_wrapper, parent, false);
        return view;
    }

    protected void setupChildren(Context context) {
        mItemBgn = findViewById(R.id.locations_list_item_image);
        mItemBgnDim = findViewById(R.id.locations_list_item_image_dim);
        mItemTitle = findViewById(R.id.locations_list_item_title);
        mScheduleTime = findViewById(R.id.locations_list_item_time);
        mHolder = findViewById(R.id.locations_list_item_image_holder);

        mIm = findViewById(R.id.locations_list_item_going);
        mHourIndicator = findViewById(R.id.locations_list_item_hour);
        mStageIndicator = findViewById(R.id.locations_list_item_stage_wrapper);
        // Only the first instance loads these drawables; every later instance reuses the same
        // objects.
        if (imageDrawable == null) {
            imageDrawable = this.getResources().getDrawable(R.drawable.event_going_white);
            imageDrawableOcean = context.getResources().getDrawable(R.drawable.event_going_odark);
            imageDrawableGrey = context.getResources().getDrawable(R.drawable.event_going_gray);
        }
        mParent = findViewById(R.id.locations_list_item_parent);
        star = findViewById(R.id.locations_list_item_star);
        this.context = context;
        // The 12-hour pattern produces longer text, such as "9:30PM" against "21:30", so it is
        // drawn at 12sp instead of 18sp.
        if (!DateFormat.is24HourFormat(getContext())) {
            mHourIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            myTimeFormat = _12HourSDF;
        } else {
            mHourIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            myTimeFormat = _24HourSDF;
        }
        mItemTitle.makeBold();
        mHourIndicator.makeBold();
    }

    /**
     * Binds the artist mode. The hour and stage indicators are hidden, and the going icon opens
     * the performer dialog.
     */
    public void setItem(final Artist artist) {
        blockedlayoutrequest = false;
        this.artist = artist;

        mItemTitle.setText(this.artist.getName());
        mItemTitle.setTextColor(Color.WHITE);

        Images image = this.artist.getImage("ARTIST_CELL");
        // The view may be recycled, so the previous background and image are cleared first. If the
        // artist has no ARTIST_CELL image, the tile stays empty.
        mItemBgn.setBackground(null);
        mItemBgn.setImageDrawable(null);
        if (image != null)
            CustomImageWrapper.displayImage(image.getUri(), mItemBgn);
        mHourIndicator.setVisibility(View.GONE);
        mStageIndicator.setVisibility(View.GONE);


        mIm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in pd so that refreshUserData can refresh it while it is
                // open.
                pd = new PerformerDialog(context, artist);
                pd.show();
            }
        });

        mHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bundled boolean is the default, and the configuration overrides it only when
                // its value is non-null. The other click handlers resolve the flag the same way.
                boolean performanceNewView = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations conf = Utils.getConf();
                if (conf != null) {
                    if (conf.performanceNewViewEnabled != null) {
                        performanceNewView = conf.performanceNewViewEnabled;
                    }
                }
                Intent intent;
                if (performanceNewView) {
                    intent = new Intent(PerformerItemView.this.context, PerformanceNewViewActivity.class);
                } else {
                    intent = new Intent(PerformerItemView.this.context, PerformanceViewActivity.class);
                }

                // Android requires this flag to start an activity from a context that is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("performer_id", artist.getId());
                context.startActivity(intent);
            }
        });

        // resetView restores the list geometry if this row was last used in schedule mode.
        // refreshUserData runs last so that it sees the fields just set.
        resetView();
        refreshUserData();
    }

    /**
     * Lays the row out as a block in the schedule grid. Its top margin and height come from
     * startTime and the lineup length, each scaled by height/60, and stageNum is added to the
     * offset.
     */
    public void setItemScheduleMode(final Lineup lineup, final Areas area, int width, int height, int startTime, int stageNum) {
        // If the same lineup is bound again while already in schedule mode, the method returns
        // with layout requests still blocked, and nothing is re-measured until another setter
        // clears the flag.
        blockedlayoutrequest = true;
        if (scheduleMode && this.lineup == lineup) {
            return;
        }
        Resources r = this.getResources();
        blockedlayoutrequest = false;
        // These visibility and rule changes happen only on the first switch into schedule mode.
        // resetView reverses them.
        if (!scheduleMode) {
            star.setVisibility(View.VISIBLE);
            mHourIndicator.setVisibility(View.GONE);
            mStageIndicator.setVisibility(View.GONE);
            mItemBgn.setImageDrawable(null);
            mItemBgnDim.setVisibility(View.GONE);
            mScheduleTime.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) mItemTitle.getLayoutParams())
                    .removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            float bMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
            mParent.setPadding(0, 0, 0, (int) bMargin);
        }
        // The background is repainted when the row enters schedule mode or the area changes. If
        // the area colour fails to parse, color stays 0, which is a fully transparent
        // ColorDrawable.
        if (!scheduleMode || this.area != area) {
            int color = 0;
            try {
                color = Color.parseColor(area.getColour());
            } catch (Exception ex) {
                // do nothing - invalid color.
            }
            ColorDrawable colorDrawable = new ColorDrawable(color);
            mItemBgn.setBackground(colorDrawable);
            mIm.setVisibility(View.GONE);
            // When the title colour equals the background, for example a white title on a white
            // area, the title and time switch to black to stay visible.
            if (mItemTitle.getCurrentTextColor() == color) {
                mItemTitle.setTextColor(Color.BLACK);
                mScheduleTime.setTextColor(Color.BLACK);
            }
        }
        scheduleMode = true;
        this.lineup = lineup;
        this.area = area;
        // Requires a sticky SingleEvent to have been posted already. Times are formatted in the
        // event's own time zone.
        final SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        final Performances performance = event.getPerformanceForLineup(lineup);
        mItemTitle.setText(performance.getName());
        myTimeFormat.setTimeZone(TimeZone.getTimeZone(event.getTz()));
        mScheduleTime.setText(myTimeFormat.format(lineup.getOfficialStart()) + " - " + myTimeFormat.format(lineup
                .getOfficialEnd()));
        boolean showEndTime = context.getResources().getBoolean(R.bool.showEndTime);
        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            if (conf.showEndTime != null) {
                showEndTime = conf.showEndTime;
            }
        }
        // When end times are turned off, the "start - end" text set above is replaced by the start
        // time alone.
        if (!showEndTime) {
            mScheduleTime.setText(myTimeFormat.format(lineup.getOfficialStart()));
        }
        // This value is used as the top margin. For example, height 120 and startTime 90 give
        // 120*90/60 = 180, plus stageNum.
        int leftMargin = (height * startTime) / 60 + stageNum;

        // The block height uses the same scaling. A lineup length of 45 with height 120 gives
        // 45*120/60 = 90 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width, (int) ((lineup.getLength() * height) / 60));
        params.setMargins(0, leftMargin, 0, 0);
        mParent.setLayoutParams(params);
        mHourIndicator.setText(myTimeFormat.format(lineup.getStartTime()));

        // Clears the right margin that resetView puts on the holder in list mode.
        LinearLayout.LayoutParams mHolderParams = (LinearLayout.LayoutParams) mHolder.getLayoutParams();
        mHolderParams.setMargins(0, 0, 0, 0);
        mHolder.setLayoutParams(mHolderParams);
        mHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean performanceNewView = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations conf = Utils.getConf();
                if (conf != null) {
                    if (conf.performanceNewViewEnabled != null) {
                        performanceNewView = conf.performanceNewViewEnabled;
                    }
                }
                Intent intent;
                if (performanceNewView) {
                    intent = new Intent(PerformerItemView.this.context, PerformanceNewViewActivity.class);
                    // The lineup and area are posted as a sticky event before launching, so the
                    // newer performance screen can read them from the bus.
                    final PerformanceLineupStage performanceLineupStage = new PerformanceLineupStage(lineup, area);
                    EventBus.getDefault().postSticky(performanceLineupStage);
                } else {
                    intent = new Intent(PerformerItemView.this.context, PerformanceViewActivity.class);
                }

                intent.putExtra("performance_id", performance.getId());
                context.startActivity(intent);
            }
        });

        refreshUserData();
    }

    /**
     * Skips the layout pass while blockedlayoutrequest is true. All other calls go through as
     * normal.
     */
    @Override
    public void requestLayout() {
        if (!blockedlayoutrequest) {
            super.requestLayout();
        }
    }

    /**
     * Does nothing unless the row is in schedule mode. Otherwise it restores the list geometry: a
     * 55dp row height, 6dp side margins, a 3dp top margin and a 3dp right margin on the holder.
     */
    private void resetView() {
        if (!scheduleMode) return;
        scheduleMode = false;
        Resources r = this.getResources();
        float hHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics());
        float hMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());
        float vMargin = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
        mItemBgnDim.setVisibility(View.VISIBLE);
        star.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) hHeight);

        params.setMargins((int) hMargin, (int) vMargin, (int) hMargin, 0);
        mParent.setPadding(0, 0, 0, 0);
        mParent.setLayoutParams(params);
        LinearLayout.LayoutParams mHolderParams = (LinearLayout.LayoutParams) mHolder.getLayoutParams();
        mHolderParams.setMargins(0, 0, (int) vMargin, 0);
        mHolder.setLayoutParams(mHolderParams);
        mScheduleTime.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) mItemTitle.getLayoutParams())
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mIm.setVisibility(View.VISIBLE);
    }

    /**
     * Binds a lineup as a list row. tabName is posted on tap so that it can be read after
     * navigation.
     */
    public void setItem(final Lineup lineup, final Areas area, final String tabName) {
        blockedlayoutrequest = false;
        this.lineup = lineup;
        this.area = area;
        final SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        final Performances performance = event.getPerformanceForLineup(lineup);
        mItemTitle.setText(performance.getName());
        mItemTitle.setTextColor(Color.WHITE);

        Images artistCellImage = performance.getArtistCellImage();
        mItemBgn.setBackground(null);
        mItemBgn.setImageDrawable(null);
        if (artistCellImage != null) {
            // layout requests stay blocked until the image load finishes
            blockedlayoutrequest = true;
            CustomImageWrapper.displayImage(artistCellImage.getUri(), mItemBgn, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                // Every terminal callback (failed, complete, cancelled) clears the block so the
                // row can lay out again. onLoadingStarted leaves it set.
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    blockedlayoutrequest = false;
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    blockedlayoutrequest = false;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    blockedlayoutrequest = false;
                }
            });
        } else {
            mItemBgn.setImageBitmap(null);
        }
        // The hour is hidden when the area hides times or is payment-blocked. A change of
        // visibility clears the block so the change gets a layout pass.
        if (!area.hideTimes() && !Utils.isPaymentBlocked(area)) {
            if (mHourIndicator.getVisibility()!=View.VISIBLE) {
                blockedlayoutrequest = false;
                mHourIndicator.setVisibility(View.VISIBLE);
            }
        } else {
            if (mHourIndicator.getVisibility()!=View.GONE) {
                blockedlayoutrequest = false;
                mHourIndicator.setVisibility(View.GONE);
            }
        }
        // Sets the time zone on the shared formatter before formatting, so the start time is shown
        // in the event's zone.
        myTimeFormat.setTimeZone(TimeZone.getTimeZone(event.getTz()));
        mHourIndicator.setText(myTimeFormat.format(lineup.getOfficialStart()));
        mHourIndicator.setTextColor(Color.WHITE);
        mStageIndicator.setVisibility(View.GONE);

        mHolder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted as a sticky event before the activity starts, so it stays available to
                // later subscribers.
                final EventLocationsFragmentStaticHelper eventLocationsFragmentStaticHelper = new EventLocationsFragmentStaticHelper(tabName);
                EventBus.getDefault().postSticky(eventLocationsFragmentStaticHelper);

                boolean performanceNewView = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations conf = Utils.getConf();
                if (conf != null) {
                    if (conf.performanceNewViewEnabled != null) {
                        performanceNewView = conf.performanceNewViewEnabled;
                    }
                }
                Intent intent;
                if (performanceNewView) {
                    intent = new Intent(PerformerItemView.this.context, PerformanceNewViewActivity.class);
                    final PerformanceLineupStage performanceLineupStage = new PerformanceLineupStage(lineup, area);
                    EventBus.getDefault().postSticky(performanceLineupStage);
                } else {
                    intent = new Intent(PerformerItemView.this.context, PerformanceViewActivity.class);
                }

                intent.putExtra("performance_id", performance.getId());
                context.startActivity(intent);
            }
        });

        // Runs after binding so a row last used in schedule mode returns to the list geometry
        // before its attendance state is drawn.
        resetView();
        refreshUserData();
    }

    /**
     * Uses the sticky SingleEvent if there is one, otherwise the sticky Programme. Without a user,
     * the lineup path sends taps to login, and the artist path leaves the icon untouched.
     */
    public void refreshUserData() {
        TypedEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        if (event == null) {
            event = EventBus.getDefault().getStickyEvent(Programme.class);
        }
        final ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        // Keeps an open performer dialog in step with the current user.
        if (pd != null) {
            pd.refreshUser();
        }
        // The lineup path runs when there is no artist or no attendable objects for it. If there
        // is no lineup either, nothing is drawn.
        if (artist == null || event == null || event.getAttendableObjects(artist) == null) {
            if (lineup == null) {
                return;
            }
            // With no signed-in user, the star and icon show empty or grey, and both open the
            // login screen.
            if (user == null) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.star_icon_empty);
                star.setImageDrawable(drawable);
                mIm.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(intent);
                    }
                };
                mIm.setOnClickListener(listener);
                star.setOnClickListener(listener);
                return;
            } else if (user.isAttendingLineup(lineup)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.star_icon_full);
                try {
                    if (Color.parseColor(area.getColour()) == Color.WHITE) {
                        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    }
                } catch (Exception ex) {
                    // do nothing - invalid color.
                }
                star.setImageDrawable(drawable);
                drawable = context.getResources().getDrawable(R.drawable.event_going_white);
                try {
                    // MULTIPLY tints the white going icon with the area colour.
                    drawable.setColorFilter(Color.parseColor(area.getColour()), PorterDuff.Mode.MULTIPLY);

                } catch (Exception e) {
                    mIm.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_odark));
                }
                mIm.setImageDrawable(drawable);
                mIm.setBackgroundColor(Color.WHITE);
                final TypedEvent finalEvent = event;
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new AttendableEvent(lineup, finalEvent, false));
                    }
                };
                mIm.setOnClickListener(listener);
                star.setOnClickListener(listener);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.drawable.star_icon_empty);
                try {
                    if (Color.parseColor(area.getColour()) == Color.WHITE) {
                        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
                    }
                } catch (Exception ex) {
                    // do nothing - invalid color.
                }
                star.setImageDrawable(drawable);
                mIm.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
                final TypedEvent finalEvent = event;
                OnClickListener listener = new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
                        boolean permissionGranted = sharedPreferences.getBoolean(context.getString(R.string.calendar_permission_accepted), false);

                        // Permission is requested only when the stored preference is true and
                        // neither READ_CALENDAR nor WRITE_CALENDAR is granted. In every other case
                        // the attend event is posted directly.
                        if (permissionGranted && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                                != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                                        != PackageManager.PERMISSION_GRANTED) {
                            final Lineup closureLineup = lineup;
                            // The lineup is posted as a sticky event so that it is still available
                            // when the permission result returns. The cast on the next call
                            // requires the context to be an Activity.
                            EventBus.getDefault().postSticky(closureLineup);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CALENDAR,
                                        Manifest.permission.WRITE_CALENDAR}, MY_PERMISSIONS_REQUEST_CALENDAR);
                            }
                        } else {
                            EventBus.getDefault().post(new AttendableEvent(lineup, finalEvent, true));
                        }
                    }
                };
                mIm.setOnClickListener(listener);
                star.setOnClickListener(listener);
            }
            return;
        }
        // Collects the artist's attendable objects that the user attends. With no user the list
        // stays empty.
        ArrayList<AttendableObject> lineUps = new ArrayList<>();
        for (AttendableObject obj : event.getAttendableObjects(artist)) {
            if (user != null && user.isAttending(obj)) {
                lineUps.add(obj);
            }
        }
        ArrayList<Areas> areas = new ArrayList<>();
        // Areas are resolved only for a SingleEvent. For a Programme the list stays empty, which
        // leads to the grey icon.
        if (event instanceof SingleEvent)
            areas = ((SingleEvent) event).getAreaForLineups(lineUps);
        if (user != null) {
            // Exactly one area with a non-empty colour tints the shared white icon. More than one
            // area gives the dark icon, and none gives the grey one.
            if (areas.size() == 1 && areas.get(0).getColour() != null && areas.get(0).getColour().length() > 0) {
                imageDrawable.setColorFilter(Color.parseColor(areas.get(0).getColour()), PorterDuff.Mode.MULTIPLY);
                mIm.setImageDrawable(imageDrawable);
                mIm.setBackgroundColor(Color.WHITE);
            } else if (areas.size() > 1) {
                mIm.setImageDrawable(imageDrawableOcean);
            } else {
                mIm.setImageDrawable(imageDrawableGrey);
            }
        }
    }
}
