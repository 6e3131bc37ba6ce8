/*
 * Renders one event as a list cell with its name, address, description, day and month of its
 * start, and an attendance button. The constructor inflates the children, applies the cell colour
 * and tap handler once, and setItem fills the texts for a given event. refreshUserData then reads
 * the sticky ServerUser from EventBus to set the button's icon and action. Joining and leaving are
 * posted to EventBus rather than applied here. When no user is held, the chosen event is posted
 * sticky before login opens, so it stays on the bus after the post.
 */
package com.evlemex.festyvent.view.root.listviewItems;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.ChangeRootUtils;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AttendingEventBeforeLogin;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventNotGoing;
import com.evlemex.festyvent.view.root.LockedEventActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;

import org.greenrobot.eventbus.EventBus;

public class EventItemViewAlternative extends RelativeLayout {

    private Text name;
    private Text address;
    private Text description;
    private Text date;
    private Text month;
    private Events event;
    private ImageView goingButton;
    private RelativeLayout wrapper;
    private Context context;


    public EventItemViewAlternative(Context context) {
        this(context, null);
    }

    public EventItemViewAlternative(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here. The layout is attached to this view, so setupChildren can
     * find its children.
     */
    public EventItemViewAlternative(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.adapter_list_event_item_alternative, this, true);

        setupChildren(context);

    }

    /**
     * The root of the wrapper layout must be an EventItemViewAlternative, or the cast throws.
     * attach is false, so the caller adds the cell to its parent.
     */
    public static EventItemViewAlternative inflate(ViewGroup parent) {
        EventItemViewAlternative itemView =
                (EventItemViewAlternative)LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_event_item_wrapper_alternative, parent, false);
        return itemView;
    }

    /**
     * A null name, address or start date leaves that text as it already was, so a rebound cell can
     * still show the previous item's value there.
     */
    public void setItem(Events item){
        this.event = item;

        if(event.getName() != null){
            name.setText(event.getName());
        }

        // The description comes from the first source that has a value: the event's own non-empty
        // short description, then conf.sloganDescription, then the sloganDescription string
        // resource. For example, an empty short description with a config that has no slogan falls
        // through to the resource.
        String desc = "";
        if (event.getShortDescription() != null && !event.getShortDescription().isEmpty()) {
            desc = event.getShortDescription();
        } else {
            desc = context.getResources().getString(R.string.sloganDescription);
            AppConfigurations conf = Utils.getConf();
            if (conf != null && conf.sloganDescription != null) {
                desc = conf.sloganDescription;
            }
        }

        description.setText(desc);

        if(event.getStreetAddress() != null){
            address.setText(event.getStreetAddress());
        }

        // "dd" is a two-digit day and "MMM" is a short month name in the default locale. For
        // example, a start on 5 March gives "05" and "Mar" in an English locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
        final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

        //day and month of event
        if(event.getOfficialStart() != null) {
            date.setText(dateFormat.format(event.getOfficialStart()));
            month.setText(monthFormat.format(event.getOfficialStart()));
        }

        //setting the proper attribute for the going button
        refreshUserData();

    }

    /**
     * The context is stored for resource lookups and activity starts in refreshUserData.
     */
    private void setupChildren(Context context){
        this.context = context;

        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);

        name = (Text) findViewById(R.id.adapter_item_name);
        address = (Text) findViewById(R.id.adapter_item_address);
        description = (Text) findViewById(R.id.adapter_item_desc);
        date = (Text) findViewById(R.id.adapter_item_date);
        month = (Text) findViewById(R.id.adapter_item_month);
        goingButton = (ImageView) findViewById(R.id.adapter_item_going);
        wrapper = (RelativeLayout) findViewById(R.id.adapter_event_list_alternative_wrapper);
        // Adds 0.4dp, converted to pixels for this display, to each line and multiplies line
        // height by 0.8, which tightens multi-line names.
        name.setLineSpacing(TypedValue.applyDimension(
                 TypedValue.COMPLEX_UNIT_DIP, 0.4f, getResources().getDisplayMetrics()), 0.8f);

        //set color
        String color = getResources().getString(R.string.eEventsCellColor);

        // A configured eEventsCellColor takes precedence over the string resource.
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.eEventsCellColor != null) {
            color = conf.eEventsCellColor;
        }

        // An empty colour skips the setter, so the wrapper keeps the background from its layout.
        if (!color.equals("")) {
            // Color.parseColor throws IllegalArgumentException for text it cannot read, such as a
            // name it does not know, and that case falls back to gray. A string like "#FF8800"
            // parses normally.
            try {
                //set the background color
                int defaultColor = Color.parseColor(color);
                wrapper.setBackgroundColor(defaultColor);
            } catch (Exception e) {
                //could not parse color, fix with default
                wrapper.setBackgroundColor(Color.GRAY);
            }
        }


        // The listener reads the event field only when tapped, so it always opens the item from
        // the most recent setItem.
        setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View v) {
                   ChangeRootUtils.changeToSilver(context, event);
               }
           }
        );

    }

    /**
     * There is one icon for attending and one for not attending. Unlike EventItemView, it does not
     * check the end date. The listener is replaced on each call, so this can run again when the
     * user or attendance changes.
     */
    public void refreshUserData(){
        ServerUser currentUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
        if(currentUser != null){
            if(currentUser.isAttending(event)){
                goingButton.setImageDrawable(context.getResources().getDrawable(R.drawable.going_checked));
                goingButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new EventNotGoing(event));
                    }
                });
            }else{
                goingButton.setImageDrawable(context.getResources().getDrawable(R.drawable.going_unchecked));
                goingButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A locked event is not joined here. LockedEventActivity receives the id,
                        // name and thumbnail as extras instead.
                        if (event.isLockedEvent()) {
                            Intent intent = new Intent(EventItemViewAlternative.this.context, LockedEventActivity.class);
                            intent.putExtra("event_id", event.getUid());
                            intent.putExtra("event_name", event.getName());
                            intent.putExtra("event_thumbnail_image", event.getThumbnailImage());

                            EventItemViewAlternative.this.context.startActivity(intent);

                        } else {
                            // The join is posted first. The event's name is then logged both as
                            // the Firebase group_id and inside the Flurry event name.
                            EventBus.getDefault().post(new EventGoing(event));

                            Bundle params = new Bundle();
                            params.putString("group_id", event.getName());
                            FirebaseAnalytics.getInstance(context).logEvent("join_group", params);

                            FlurryAgent.logEvent("Going to " + event.getName());
                        }

                    }
                });
            }

        }else{
            goingButton.setImageDrawable(context.getResources().getDrawable(R.drawable.going_unchecked));
            goingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // postSticky keeps this AttendingEventBeforeLogin on the bus after delivery,
                    // so a subscriber that registers after login can still get the chosen event.
                    EventBus.getDefault().postSticky(new AttendingEventBeforeLogin(event));
                    Intent intent = new Intent(EventItemViewAlternative.this.context, LoginUserActivity.class);
                    EventItemViewAlternative.this.context.startActivity(intent);
                }
            });
        }

    }

}
