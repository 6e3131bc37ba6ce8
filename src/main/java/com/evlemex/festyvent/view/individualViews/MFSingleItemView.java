/*
 * Displays one entry of a "my festival" list from an MFSingleItem. setModel fills the top location
 * box with the lineup's area name and colour, or the my_photos string on black when there is no
 * lineup. It fills the container with one MyFestivalEventView per artist, or one for the bare
 * performance, and adds an optional SoundCloud view per artist and a gallery when the item has
 * images. It also sets a date label whose format depends on the 24-hour setting, payment blocking
 * and the area's hide mode. The share button opens a popup that posts the item as a sticky event
 * and starts MyEventGoingShare with an smType extra.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artists;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.myFestival.MFSingleItem;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.view.myEvents.MyEventGoingShare;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class MFSingleItemView  extends LinearLayout{

    private LocationTopBoxView locationTopBox;
    private LinearLayout container;
    private Button share;
    private SingleEvent event;
    private Lineup lineup;
    private Performances performance;
    private Text topBoxHour;

    public MFSingleItemView(Context context) {
        super(context);
        init();
    }

    public MFSingleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MFSingleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_festival_single_item,this);
        this.locationTopBox = (LocationTopBoxView) this.findViewById(R.id.my_festival_item_top_location_box);
        this.topBoxHour = (Text) this.findViewById(R.id.my_festival_item_hour);
        this.share = (Button)this.findViewById(R.id.my_festival_share_button);
        this.container = (LinearLayout) this.findViewById(R.id.my_festival_container);
    }

    public void setTopBoxText(String text){
        this.locationTopBox.setText(text);
    }

    /**
     * Can be called again on the same view, because the container is cleared before it is
     * refilled.
     */
    public void setModel(final MFSingleItem item){
        this.event = item.getEvent();
        this.lineup = item.getLineup();
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Photo sharing is enabled in the popup only when the event has a theme and that
                // theme allows it.
                PopupMenu popup = new ShareMyEventPopUp(getContext(), share, false, MFSingleItemView.this.event.getTheme() != null && MFSingleItemView.this.event.getTheme().isEnablePhotoSharing());
                List<View> areas = new ArrayList<View>();


                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The item is posted sticky before the activity is started, so sticky
                        // subscribers registered afterwards still receive it.
                        EventBus.getDefault().postSticky(item);
                        switch (menuItem.getItemId()) {
                            case R.id.menu_my_event_share_twitter:
                                Intent twitterIntent = new Intent(getContext(), MyEventGoingShare.class);
                                // The Twitter entry sends smType 1, the Messenger entry sends
                                // smType 3, and any other entry only posts the item.
                                twitterIntent.putExtra("smType", 1);
                                getContext().startActivity(twitterIntent);
                                break;

                            case R.id.menu_my_event_share_messenger:
                                Intent facebookIntent = new Intent(getContext(), MyEventGoingShare.class);
                                facebookIntent.putExtra("smType", 3);
                                getContext().startActivity(facebookIntent);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });
        // These defaults apply when the item has no lineup, such as a photos-only entry.
        String topBoxText = this.getContext().getString(R.string.my_photos);
        String topBoxColor = "#000000";

        // Clearing first means the child count check below is always zero at that point, so the
        // lineup branch depends only on lineup being non-null.
        this.container.removeAllViews();

        if (this.lineup != null && this.container.getChildCount() == 0) {
            this.performance = this.event.getPerformanceForLineup(this.lineup);
            Areas area = event.getAreaForLineup(this.lineup);
            topBoxText = area.getName();
            topBoxColor = area.getColour();
            List<Artists> performers = this.performance.getArtists();
            // A performance with no artists gets a single card built from the performance itself;
            // otherwise there is one card per artist.
            if (performers.size() == 0) {
                MyFestivalEventView mfEventView = new MyFestivalEventView(this.getContext());
                mfEventView.setModel(this.performance, area.getColour());
                this.container.addView(mfEventView);
            } else {
                for (Artists artist : performers) {
                    MyFestivalEventView mfEventView = new MyFestivalEventView(this.getContext());
                    mfEventView.setModel(artist.getArtist(), area.getColour());
                    container.addView(mfEventView);
                    // The SoundCloud view is added only for artists with a non-null SoundCloud URL
                    // and sits directly after that artist's card.
                    if (artist.getArtist().getSoundcloudUrl() != null){
                        MyFestivalSoundCloud mfSCView = new MyFestivalSoundCloud(this.getContext());
                        container.addView(mfSCView);
                        mfSCView.setUrlFixedHeight(artist.getArtist().getSoundcloudUrl());
                    }
                }
            }
        }

        this.setTopBoxText(topBoxText);
        this.locationTopBox.setBackgroundColor(topBoxColor);

        ArrayList<Images> lsImages = item.getLsImages();
        if (lsImages!= null && lsImages.size()>0){
            // INVISIBLE rather than GONE keeps the button's space in the layout; the gallery is
            // appended after any performer cards.
            this.share.setVisibility(View.INVISIBLE);
            MyFestivalGalleryView mfgalleryView = new MyFestivalGalleryView(this.getContext());
            mfgalleryView.setGallery(lsImages);
            container.addView(mfgalleryView);
        }
        Calendar date = Calendar.getInstance();
        date.setTime(item.getDate());
        // The quoted literals put a newline and bold tags around the time. For example, this gives
        // "Sat 05\n<b>21:30</b>", or "Sat 05\n<b>9:30PM</b>" in 12-hour mode. The payment-blocked
        // pattern keeps only the day part and empty bold tags.
        SimpleDateFormat sdf = new SimpleDateFormat("EE dd'\n<b>'HH:mm'</b>'");
        if (!DateFormat.is24HourFormat(this.getContext())) {
            sdf = new SimpleDateFormat("EE dd'\n<b>'h:mma'</b>'");
        }

        if (event.getAreaForLineup(item.getLineup()) != null && Utils.isPaymentBlocked(event.getAreaForLineup(item.getLineup()))){
            sdf = new SimpleDateFormat("EE dd'\n<b></b>'");
        }

        // The time is formatted in the event's own time zone rather than the device's.
        sdf.setTimeZone(TimeZone.getTimeZone(this.event.getTz()));

        String forTopBox = sdf.format(date.getTime());
        // This keeps only the part before the newline, for example "Sat 05". It relies on every
        // pattern above containing a newline.
        String forTopBoxNormal = forTopBox.substring(0, forTopBox.indexOf('\n'));


        // HIDE_DATE_TIME hides the label but keeps its space. HIDE_ONLY_TIME or
        // SHOW_ALPHABETICALLY show only the day part, but only when hideTimes() is also true.
        // Every other case, including no area, shows the full text.
        if (this.event.getAreaForLineup(item.getLineup()) != null && this.event.getAreaForLineup(item.getLineup()).getHideMode() == Areas.HideMode.HIDE_DATE_TIME){
            this.topBoxHour.setVisibility(View.INVISIBLE);
        } else if (this.event.getAreaForLineup(item.getLineup()) != null && this.event.getAreaForLineup(item.getLineup()).getHideMode() == Areas.HideMode.HIDE_ONLY_TIME && this.event.getAreaForLineup(item.getLineup()).hideTimes()){
            this.topBoxHour.setText(Html.fromHtml(forTopBoxNormal));
            this.topBoxHour.setVisibility(View.VISIBLE);
        } else if (this.event.getAreaForLineup(item.getLineup()) != null && this.event.getAreaForLineup(item.getLineup()).getHideMode() == Areas.HideMode.SHOW_ALPHABETICALLY &&this.event.getAreaForLineup(item.getLineup()).hideTimes() ){
            this.topBoxHour.setText(Html.fromHtml(forTopBoxNormal));
            this.topBoxHour.setVisibility(View.VISIBLE);
        } else {
            this.topBoxHour.setText(Html.fromHtml(forTopBox));
            this.topBoxHour.setVisibility(View.VISIBLE);
        }
    }
}
