/*
 * Builds the rows of a dialog list showing one artist's attendable items, which are performances
 * or lineup entries, grouped under month headings. The constructor reads the event and user from
 * EventBus sticky events, sorts the artist's items by official start, and interleaves month header
 * strings into allObjects. getView turns each entry into either a month heading row or a detail
 * row with date and time, attend icon, name, slogan, stage label and image. Taps on a row post
 * AttendableEvent, ChangeEventTab or ApplicationLevel on the bus, or start the login or detail
 * activities. refreshUser re-reads the sticky user and redraws every row.
 */
package com.evlemex.festyvent.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.AttendableListingAttributes;
import com.evlemex.festyvent.model.event.AttendingListingInterface;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.AttendableEvent;
import com.evlemex.festyvent.tools.bus.ChangeEventTab;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class PerformersPerformancesListAdapter extends BaseAdapter {
    /**
     * Request code passed to ActivityCompat.requestPermissions; the grant result reaches the
     * hosting activity's onRequestPermissionsResult with this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR = 3;
    /**
     * Supplies the artist's attendable objects and their listing attributes, is passed along in
     * every AttendableEvent, and its uid goes into performance intents.
     */
    private TypedEvent event;
    /**
     * Null when no ServerUser is sticky; in that case every attend icon opens the login screen
     * instead of toggling attendance.
     */
    private ServerUser user;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ArrayList<AttendableObject> attendableObjects;
    /**
     * Mixed list of String month headers and AttendableObject rows; getView tells them apart with
     * instanceof.
     */
    private ArrayList<Object> allObjects = new ArrayList<>();
    private String TAGNAME = "PerformersPerformancesListAdapter";
    /**
     * Dismissed after a restricted stage icon is tapped, so the event tab change can be seen.
     */
    private Dialog owner;

    public PerformersPerformancesListAdapter(Context context, Artist artist, Dialog dialog) {
        super();
        this.context = context;
        this.owner = dialog;
        //retrieve event object
        this.event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        // Because of short-circuiting, ApplicationLevel is read only when a SingleEvent was found,
        // so a sticky ApplicationLevel must exist in that case. A top-level state, or a missing
        // single event, switches to the sticky Programme unless this is the silver app.
        if (!FestyventApplication.isSilverApp() && (event == null || EventBus.getDefault().getStickyEvent(ApplicationLevel.class).isTopLevel())) {
            event = EventBus.getDefault().getStickyEvent(Programme.class);
        }
        //retrieve list attendable objects
        this.attendableObjects = this.event.getAttendableObjects(artist);
        // Sorts ascending by official start. The header loop below compares each item only with
        // the previous one, so the order decides where month headers fall.
        Collections.sort(attendableObjects, new Comparator<AttendableObject>() {
            @Override
            public int compare(AttendableObject attendableObject, AttendableObject t1) {
                return attendableObject.getOfficialStart().compareTo(t1.getOfficialStart());
            }
        });
        // A header is added whenever the month differs from the previous item's. For example,
        // items in months A, A, B give [A, item1, item2, B, item3].
        String currentMonth = null;
        for(AttendableObject object : attendableObjects) {
            if(currentMonth == null || !currentMonth.equals(object.getLocalMonth())) {
                currentMonth = object.getLocalMonth();
                this.allObjects.add(currentMonth);
            }
            this.allObjects.add(object);
        }
        // The inflater must come from the same context because the row layouts below depend on its
        // theme and resources.
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        this.user = EventBus.getDefault().getStickyEvent(ServerUser.class);

    }

    @Override
    public int getCount() {
        // Counts headers as well as items, so three items over two months give 5.
        return allObjects.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself; getView reads allObjects directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call, and the recycled view argument is not read.
        LinearLayout viewHolder;
        Object item = allObjects.get(position);

        // String entries are the month headers added in the constructor.
        if (item instanceof String) {
            String monthString = (String) item;
            viewHolder = (LinearLayout) inflater.inflate(R.layout.fragment_event_location_list_month, null);

            Text current_month = (Text) viewHolder.findViewById(R.id.locations_list_item_month_string);
            current_month.setText(monthString);
            current_month.makeBold();
        } else {
            viewHolder = (LinearLayout) inflater.inflate(R.layout.fragment_event_location_list_item, null);
            ImageView images = (ImageView) viewHolder.findViewById(R.id.locations_list_item_image);
            Text titleText = (Text) viewHolder.findViewById(R.id.locations_list_item_title);
            TextView descriptionText = (Text) viewHolder.findViewById(R.id.list_item_text_description);
            titleText.makeBold();
            Text hourText = (Text) viewHolder.findViewById(R.id.locations_list_item_hour);
            final AutoResizeTextView stageText = (AutoResizeTextView) viewHolder.findViewById(R.id.locations_list_item_stage);
            final ImageView stageImage = (ImageView) viewHolder.findViewById(R.id.locations_list_item_stage_image);
            RelativeLayout stageWrapper = (RelativeLayout) viewHolder.findViewById(R.id.locations_list_item_stage_wrapper);
            // Starts visible; the stage logic further down may set it to GONE.
            stageWrapper.setVisibility(View.VISIBLE);

            final ImageView goingImage = (ImageView) viewHolder.findViewById(R.id.locations_list_item_going);
            final AttendableObject attendableObjectFinal = (AttendableObject) item;

            AttendableListingAttributes attendableListingAttributes = event.getAttendableListingAttributes(attendableObjectFinal);
            // Hidden times or a payment block show only the weekday date, with no hour.
            if (attendableListingAttributes.hideTimes() || Utils.isPaymentBlocked(attendableListingAttributes)) {
                hourText.setText(Html.fromHtml(attendableObjectFinal.getLocalWeekDate(context)));
            } else {
                // Parses the "HH:mm" local hour and reformats it to the device's clock setting.
                // For example, 15:00 stays 15:00 at 14sp in 24-hour mode, and becomes 3:00 plus a
                // marker at 12sp otherwise. If parsing fails, the stack trace is printed and the
                // hour text keeps its layout default.
                try {
                    /*
                     * 15:00 becomes 3:00pm
                     **/
                    SimpleDateFormat localHourDateFormat = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat convertedHourDateFormat = new SimpleDateFormat("h:mma");
                    Date localDate = localHourDateFormat.parse(attendableObjectFinal.getLocalHour());

                    if (DateFormat.is24HourFormat(context)) {
                        hourText.setText(Html.fromHtml(attendableObjectFinal.getLocalWeekDate(context) + "<br/><b> " + localHourDateFormat.format(localDate) + "</b>"));
                        hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        hourText.setText(Html.fromHtml(attendableObjectFinal.getLocalWeekDate(context) + "<br/><b> " + convertedHourDateFormat.format(localDate) + "</b>"));
                        hourText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // There are three icon states: attending, logged in but not attending, and logged out.
            if (user != null) {
                if (user.isAttending(attendableObjectFinal)) {
                    // A non-empty colour string tints a mutated copy of the white icon with
                    // MULTIPLY, so the shared drawable is not altered. Color.parseColor throws
                    // IllegalArgumentException for a string it cannot parse.
                    if (event.getAttendableListingAttributes(attendableObjectFinal).getColour() != null && event.getAttendableListingAttributes(attendableObjectFinal).getColour().length() > 0) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.event_going_white).mutate();
                        drawable.setColorFilter(Color.parseColor(event.getAttendableListingAttributes(attendableObjectFinal).getColour()), PorterDuff.Mode.MULTIPLY);
                        goingImage.setImageDrawable(drawable);
                        // 0xFF000000 | 0x00FFFFFF is 0xFFFFFFFF, which is opaque white.
                        goingImage.setBackgroundColor(0xFF000000 | 0x00FFFFFF);
                    } else {
                        goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_odark));
                    }

                    goingImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Posts with the third argument false, while the not-attending branch
                            // posts true.
                            EventBus.getDefault().post(new AttendableEvent(attendableObjectFinal, event, false));
                        }
                    });
                } else {
                    goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
                    goingImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SharedPreferences prefs = context.getSharedPreferences(
                                    "sharedPrefs", Context.MODE_PRIVATE);
                            boolean calendarUseAccepted = prefs.getBoolean(context.getString(R.string.calendar_permission_accepted), false);
                            // If the user accepted calendar use but either calendar permission is
                            // missing, the permissions are requested and nothing is posted, so a
                            // later tap is needed to post. Below API 23 nothing happens in that
                            // case. Without the acceptance flag the event is posted directly.
                            if (calendarUseAccepted && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    // Requires context to be an Activity, or the cast throws.
                                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, MY_PERMISSIONS_REQUEST_CALENDAR);
                                }

                            } else {
                                EventBus.getDefault().post(new AttendableEvent(attendableObjectFinal, event, true));
                            }
                        }
                    });
                }

            } else {
                // After login, refreshUser must be called so these rows are rebuilt with the user.
                goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
                goingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent myIntent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(myIntent);
                    }
                });
            }
            AttendingListingInterface listingInterface;
            // Checks the exact class, so a subclass of Lineup would take the cast branch instead.
            // A Lineup shows its wrapped performance; every other type must itself implement
            // AttendingListingInterface.
            if(attendableObjectFinal.getClass().equals(Lineup.class)) {
                listingInterface = ((Lineup) attendableObjectFinal).getPerformance();
            } else {
                listingInterface = (AttendingListingInterface) attendableObjectFinal;
            }

            titleText.setText(listingInterface.getName());
            // When there is no slogan, the description view keeps its layout visibility.
            if (listingInterface.getSlogan() != null) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(listingInterface.getSlogan());
            }


            // Checked in order: a fully hidden stage removes the wrapper. Hidden times or a
            // payment block then show either the restricted icon or the stage name. Otherwise the
            // stage name is shown in white.
            if (attendableListingAttributes.isHideStageCompletely()) {
                stageWrapper.setVisibility(View.GONE);
            } else if (attendableListingAttributes.hideTimes() || Utils.isPaymentBlocked(attendableListingAttributes)) {
                if (attendableListingAttributes.isHideCompletely()) {
                    stageImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_restricted));
                    stageText.setVisibility(View.INVISIBLE);
                    stageImage.setVisibility(View.VISIBLE);

                    // A payment-blocked tap also resets the "paymentsPopupShown" flag in the
                    // default shared preferences. That is a different store from the "sharedPrefs"
                    // file read for the calendar flag.
                    if (Utils.isPaymentBlocked(attendableListingAttributes)) {
                        stageImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("paymentsPopupShown", false).apply();
                                EventBus.getDefault().post(new ChangeEventTab("TIMES"));
                                owner.dismiss();
                            }
                        });
                    } else {
                        stageImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new ChangeEventTab("TIMES"));
                                owner.dismiss();
                            }
                        });
                    }
                } else {
                    stageText.setVisibility(View.VISIBLE);
                    stageImage.setVisibility(View.INVISIBLE);
                    stageText.setText(attendableListingAttributes.getName());
                    stageText.setTextColor(Color.WHITE);
                }
            } else {
                stageText.setVisibility(View.VISIBLE);
                stageImage.setVisibility(View.INVISIBLE);
                stageText.setText(attendableListingAttributes.getName());
                stageText.setTextColor(Color.WHITE);
            }

            // With no cell image, the ImageView keeps whatever the layout gives it.
            Images attendingListingImage = listingInterface.getCellImage();

            if (attendingListingImage != null) {
                CustomImageWrapper.displayImage(attendingListingImage.getUri(), images, animateFirstListener);
            }

            // Only the exact Performances class opens a performance screen; anything else opens
            // the event screen.
            if (listingInterface.getClass().equals(Performances.class)) {
                final AttendingListingInterface finalListingInterface = listingInterface;
                images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The resource value is the default, and a non-null remote configuration
                        // value overrides it.
                        boolean performanceNewViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                        AppConfigurations conf = Utils.getConf();
                        if (conf != null && conf.performanceNewViewEnabled != null)
                            performanceNewViewEnabled = conf.performanceNewViewEnabled;

                        Intent intent;
                        if(performanceNewViewEnabled) {
                            intent = new Intent(context, PerformanceNewViewActivity.class);
                        } else {
                            intent = new Intent(context, PerformanceViewActivity.class);
                        }
                        intent.putExtra("performance_id", finalListingInterface.getId());
                        intent.putExtra("event_id", event.getUid());
                        context.startActivity(intent);
                    }
                });
            } else {
                final AttendingListingInterface finalListingInterface = listingInterface;
                images.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EventViewActivity.class);
                        // The id is sent as a string here, while the performance branch sends it
                        // raw. getCellImage must be non-null when tapped, since its uri is read.
                        intent.putExtra("event_id", Long.toString(finalListingInterface.getId()));
                        intent.putExtra("event_thumbnail_image", finalListingInterface.getCellImage().getUri());
                        intent.putExtra("event_image", finalListingInterface.getImage());
                        intent.putExtra("event_name", finalListingInterface.getName());
                        // Marks the app as not top-level before launching, which makes a later
                        // constructor keep the SingleEvent instead of the Programme.
                        EventBus.getDefault().postSticky(new ApplicationLevel(false));
                        ((Activity)context).startActivityForResult(intent, 1000);
                    }
                });
            }
        }
        return viewHolder;
    }

    public void refreshUser() {
        // notifyDataSetChanged makes the list call getView again, so the attend icons reflect the
        // new user.
        this.user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        this.notifyDataSetChanged();
    }
}
