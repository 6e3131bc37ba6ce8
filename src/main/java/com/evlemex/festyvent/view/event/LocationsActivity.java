/*
 * Portrait screen that styles its toolbar and background from the SingleEvent held as a sticky
 * EventBus event. onCreate wires the toolbar in as the action bar with an up arrow, then
 * setEventData applies the colors and the logo or title first and the background second. Theme
 * values missing from the event fall back to built-in defaults. A color string that fails to parse
 * leaves the affected views as they were.
 */
package com.evlemex.festyvent.view.event;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;

public class LocationsActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private Text topBarTitle;
    private ImageView topBarLogo;
    private LayoutInflater inflater;
    private ListView listviewLayout;
    private SingleEvent singleEvent;
    private Long performance_id;
    private String type = "";
    private ImageView background;
    /**
     * One shared listener is passed to every image load this activity starts.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * When true in a gold build, setColor takes its colors from the sticky Programme instead of
     * the event; it starts false.
     */
    private boolean isStartedFromSeries = false;
    private String primaryColor;
    private String textColor;

    private long performer_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_locations);

        this.background = (ImageView) this.findViewById(R.id.artist_view_background);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        FlurryAgent.logEvent("");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        topBarTitle = (Text) mToolbar.findViewById(R.id.actionBarTitle);
        topBarLogo = (ImageView) mToolbar.findViewById(R.id.actionBarLogo);
        // The custom title and logo views in the toolbar stand in for the default title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // EventBus returns the sticky event without removing it, and null when none was posted, a
        // case both setters handle.
        singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        setEventData(singleEvent);



    }

    @Override
    public void onStart(){
        super.onStart();
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this, this.getResources().getString(R.string.flurry_app_id));
    }

    private void setEventBackgroundImage(SingleEvent singleEvent) {
        // An IMAGE background with a non-empty source is loaded into the background view; anything
        // else is treated as a color string.
        if (singleEvent != null && singleEvent.getTheme() != null && singleEvent.getTheme().getBackgroundType().equals("IMAGE") && !singleEvent.getTheme().getBackgroundSrc().isEmpty()) {
            CustomImageWrapper.displayImage(singleEvent.getTheme().getBackgroundSrc(), this.background, true, animateFirstListener, null, null);
        } else {

            try {
                // The image is cleared first, so even when the event or theme is null, or the
                // string is no valid color and the catch swallows the exception, no earlier image
                // remains.
                this.background.setImageDrawable(null);
                this.background.setBackgroundColor(Color.parseColor(singleEvent.getTheme().getBackgroundSrc()));
            } catch (Exception e) {

            }
        }
    }

    public void setEventData(SingleEvent singleEvent) {
        // Both steps accept a null event: setColor then uses its default colors and the background
        // step ends in its catch.
        setColor(singleEvent);
        setEventBackgroundImage(singleEvent);
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    private void setColor(SingleEvent singleEvent) {
        // A non-empty image string shows the logo and hides the title text; with no image the
        // event name is shown instead; a null event changes neither view.
        if (singleEvent != null && singleEvent.getImageString() != null && singleEvent.getImageString().length() > 0) {
            CustomImageWrapper.displayImage(singleEvent.getImageString(), topBarLogo, animateFirstListener);
            topBarTitle.setVisibility(View.GONE);
            topBarLogo.setVisibility(View.VISIBLE);
        } else if (singleEvent != null) {
            topBarTitle.setText(singleEvent.getName());
            topBarTitle.setVisibility(View.VISIBLE);
            topBarLogo.setVisibility(View.GONE);
        }

        // Colors come from the sticky Programme only in a gold build started from a series;
        // otherwise they come from the event theme, each color falling back to its own default
        // when null.
        if (FestyventApplication.isGoldApp() && isStartedFromSeries){
            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
            primaryColor = programme.getTheme().getPrimaryColour();
            textColor = programme.getTheme().getTextColour();
        }
        else {
            if (singleEvent == null || singleEvent.getTheme() == null) {
                // setup default color here
                primaryColor = "#bb1843";
                textColor = "#000";
            } else {
                if (singleEvent.getTheme().getPrimaryColour() != null) {
                    primaryColor = singleEvent.getTheme().getPrimaryColour();
                } else {
                    primaryColor = "#bb1843";
                }

                if (singleEvent.getTheme().getTextColour() != null) {
                    textColor = singleEvent.getTheme().getTextColour();
                } else {
                    textColor = "#000";
                }
            }
        }

        String.valueOf(primaryColor);
        // Each color is parsed in its own try, so a bad primary color does not stop the text color
        // and up arrow from being applied, and vice versa.
        try {
            int parsedPrimaryColor = Color.parseColor(primaryColor);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(parsedPrimaryColor));
            mToolbar.setBackgroundColor(parsedPrimaryColor);
        } catch (Exception e){
            new StringBuilder().append(e).append("; color: ").append(primaryColor).toString();
        }


        try {
            int parsedTextColor = Color.parseColor(textColor);
            topBarTitle.setTextColor(parsedTextColor);

            // The stock back arrow is tinted with the text color using SRC_ATOP, which keeps the
            // arrow's shape and replaces its color.
            Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(parsedTextColor, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        } catch (Exception e){
            new StringBuilder().append(e).append("; color: ").append(textColor).toString();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation behaves like the back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
