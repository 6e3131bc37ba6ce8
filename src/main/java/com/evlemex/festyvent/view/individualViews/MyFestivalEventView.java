/*
 * A card view for a single performer or performance, inflated from my_festival_event. One of three
 * setModel overloads fills the name, the image and a coloured marker. The Performances and Artist
 * overloads also open a performance detail screen on click, choosing the new or old activity from
 * a resource boolean that app configuration can override. In silver app builds, setPerformerImage
 * replaces the performer icon with the theme's PERFORMERS override taken from the sticky
 * SingleEvent.
 */
package com.evlemex.festyvent.view.individualViews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.ImageScaleToFit;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;

public class MyFestivalEventView  extends LinearLayout {

    private Text eventTitle;
    private Text eventName;
    private ImageView middleImage;
    private ImageView eventGoingImage;
    private LinearLayout container;
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
    private ImageView performerImage;


    public MyFestivalEventView(Context context) {
        super(context);
        init();
    }

    public MyFestivalEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyFestivalEventView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyFestivalEventView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_festival_event,this);
        this.container = (LinearLayout) this.findViewById(R.id.mf_event_container);
        this.middleImage = (ImageView) this.findViewById(R.id.mf_event_middle_image);
        this.eventGoingImage = (ImageView) this.findViewById(R.id.mf_event_going);
        this.eventName = (Text)this.findViewById(R.id.mf_event_name);
        this.eventName.makeBold();
        this.performerImage = (ImageView)this.findViewById(R.id.mf_event_performer_image);
    }

    /**
     * A null name or url leaves the current content unchanged, and a null colour falls back to a
     * fixed default colour. This overload sets no click listener.
     */
    public void setModel(String title, String name, String color, String url){
        if (title != null && this.eventTitle != null) this.eventTitle.setText(title);
        if (name != null) this.eventName.setText(name);
        if (url != null) new ImageScaleToFit(container, middleImage, url, 0 , 0, 0).scale();
        if (color != null) this.eventGoingImage.setBackgroundColor(Color.parseColor(color));
        else this.eventGoingImage.setBackgroundColor(Color.parseColor("#8c0032"));

        this.setPerformerImage();
    }

    /**
     * Acts only in silver app builds and only when a SingleEvent has already been posted sticky
     * with a theme override; otherwise the layout's icon stays.
     */
    private void setPerformerImage() {
        if (FestyventApplication.isSilverApp()){
            SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            if (event != null && event.getTheme() != null && event.getTheme().getMenuOverrideIcon("PERFORMERS") != null) {
                CustomImageWrapper.displayImage(event.getTheme().getMenuOverrideIcon("PERFORMERS"), this.performerImage);
            }
        }
    }

    public void setModel(Performances performance, String color){
        Images image = performance.getArtistCellImage();
        if (image != null) CustomImageWrapper.displayImage(image.getUri(), this.middleImage);
        this.eventName.setText(performance.getName());
        // An empty colour leaves the marker as laid out. MULTIPLY tints the white drawable to
        // exactly the given colour, so with "#FF0000" the white pixels become red while
        // transparent pixels stay transparent.
        if (color.length() > 0) {
            Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.event_going_white);
            drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
            this.eventGoingImage.setImageDrawable(drawable);
            this.eventGoingImage.setBackgroundColor(Color.WHITE);
        }

        this.setPerformerImage();

        // A final copy lets the anonymous listener capture the non-final parameter.
        final Performances fPerf = performance;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resource value is the default. It is overridden only when both the
                // configuration and its field are non-null; for example, a resource value of true
                // with a configuration value of false opens PerformanceViewActivity.
                boolean useNewView = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations configuration = Utils.getConf();
                if (configuration != null && configuration.performanceNewViewEnabled != null) useNewView = configuration.performanceNewViewEnabled;

                Intent intent;
                if (useNewView) intent = new Intent(getContext(), PerformanceNewViewActivity.class);
                else intent = new Intent(getContext(), PerformanceViewActivity.class);
                // Performances are passed as "performance_id", while the Artist overload uses
                // "performer_id" and also adds FLAG_ACTIVITY_NEW_TASK.
                intent.putExtra("performance_id", fPerf.getId());
                getContext().startActivity(intent);
            }
        });
    }

    public void setModel(Artist artist, String color){
        // The image is looked up by the "ARTIST_CELL" type; if none is found, the middle image
        // keeps its layout content.
        Images image = artist.getImage("ARTIST_CELL");
        if (image != null) CustomImageWrapper.displayImage(image.getUri(), this.middleImage);
        this.eventName.setText(artist.getName());
        if (color.length() > 0) {
            Drawable drawable = this.getContext().getResources().getDrawable(R.drawable.event_going_white);
            drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
            this.eventGoingImage.setImageDrawable(drawable);
            this.eventGoingImage.setBackgroundColor(Color.WHITE);
        }

        this.setPerformerImage();

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean useNewView = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                AppConfigurations configuration = Utils.getConf();
                if (configuration != null && configuration.performanceNewViewEnabled != null) useNewView = configuration.performanceNewViewEnabled;

                Intent intent;
                if (useNewView) intent = new Intent(getContext(), PerformanceNewViewActivity.class);
                else intent = new Intent(getContext(), PerformanceViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("performer_id", artist.getId());
                getContext().startActivity(intent);
            }
        });
    }
}
