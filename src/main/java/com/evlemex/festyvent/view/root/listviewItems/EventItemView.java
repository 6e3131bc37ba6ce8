/*
 * Renders one event as a list row with its name, short description, thumbnail, a padlock for
 * locked events and an attendance button. The constructor inflates the row's children into this
 * layout and caches them. setItem then binds an event, and refreshUserData reads the sticky
 * ServerUser from EventBus to choose the attendance icon and its click action. The row tap and the
 * button actions read the event field when clicked, so they follow the most recent setItem.
 * Attendance changes are not applied here; they are posted to EventBus as EventGoing or
 * EventNotGoing, while locked events and the no-user case start other activities.
 */
package com.evlemex.festyvent.view.root.listviewItems;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.ChangeRootUtils;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventNotGoing;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.root.LockedEventActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * View of an event that appears in the list view.
 */
public class EventItemView extends RelativeLayout {
    ImageView goingImage;
    ImageView mBackground;
    ImageView mPadlock;
    Text mText;
    Text mDescription;
    Drawable imageDrawable;
    Drawable imageDrawableOcean;
    Drawable imageDrawableGrey;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;

    private Events event;


    public EventItemView(Context context) {
        this(context, null);
    }

    public EventItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here. Attaching the inflated layout to this view is what lets
     * the findViewById calls in setupChildren find the children.
     */
    public EventItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.adapter_list_event_item, this, true);

        setupChildren(context);
    }

    /**
     * The root of the wrapper layout must be an EventItemView, or the cast throws. Inflating it
     * runs the attribute constructor above, and attach is false, so the caller is responsible for
     * adding the row to its parent.
     */
    public static EventItemView inflate(ViewGroup parent) {
        EventItemView itemView = (EventItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_list_event_item_wrapper, parent, false);
        return itemView;
    }


    /**
     * The stored context supplies resources and starts activities later, in refreshUserData and in
     * the click listeners.
     */
    private void setupChildren(Context context) {
        this.context = context;

        mText = (Text)findViewById(R.id.list_item_text);

        mText.makeBold();

        mDescription = (Text)findViewById(R.id.list_item_text_description);
        mDescription.makeItalic();

        mPadlock = (ImageView)findViewById(R.id.padlock);
        mBackground = (ImageView) findViewById(R.id.list_item_image);
        goingImage = (ImageView) findViewById(R.id.list_item_going_image);

        // The listener reads the event field only when tapped, so it always opens the current
        // item. A tap before setItem would pass null.
        setOnClickListener(new OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   // as the alternative cell: a platinum home opens the event in its programme (gold)
                                   ChangeRootUtils.changeToSilver(EventItemView.this.context, event);
                               }
                           }
        );

    }

    /**
     * Both padlock states are set explicitly, so a row that is rebound to another item does not
     * keep the previous padlock. refreshUserData runs last because it depends on the event stored
     * on the first line.
     */
    public void setItem(Events item){
        this.event = item;
        mText.setText(event.getName());
        mDescription.setText(event.getShortDescription());
        if(!event.isLockedEvent()){
            mPadlock.setVisibility(INVISIBLE);
        }else {
            mPadlock.setVisibility(VISIBLE);
        }
        CustomImageWrapper.displayImage(event.getThumbnailImage(), mBackground, animateFirstListener);
        refreshUserData();
    }

    /**
     * There are three outcomes: a user attending the event, a user not attending it, and no sticky
     * user. The click listener is replaced on each call, so this can be called again after the
     * user or their attendance changes.
     */
    public void refreshUserData(){
        // The sticky event is the last ServerUser posted sticky on the default bus; null means
        // none is held.
        ServerUser currentUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
        if (currentUser != null) {
            if (currentUser.isAttending(event)) {
                // The check is an end date in the future, or no end date at all. For example, an
                // end at yesterday evening makes after(now) false, so the visited icon is shown; a
                // null end counts as still running.
                if (event.getOfficialEnd() == null || event.getOfficialEnd().after(new Date())) {
                    goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_odark));
                } else {
                    goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.event_visited));
                }
                goingImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unjoining is only posted; the icon changes when refreshUserData runs
                        // again.
                        EventBus.getDefault().post(new EventNotGoing(event));
                    }
                });
            } else {
                goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
                goingImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A locked event is not joined from the row. LockedEventActivity receives
                        // the id, name and thumbnail as extras instead.
                        if (event.isLockedEvent()) {
                            Intent intent = new Intent(EventItemView.this.context, LockedEventActivity.class);
                            intent.putExtra("event_id", event.getUid());
                            intent.putExtra("event_name", event.getName());
                            intent.putExtra("event_thumbnail_image", event.getThumbnailImage());

                            EventItemView.this.context.startActivity(intent);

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
            // With no user, the gray icon only leads to login, and nothing about this event is
            // kept for after login.
            goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.event_going_gray));
            goingImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(EventItemView.this.context, LoginUserActivity.class);
                    EventItemView.this.context.startActivity(intent);

                }
            });

        }

    }
}
