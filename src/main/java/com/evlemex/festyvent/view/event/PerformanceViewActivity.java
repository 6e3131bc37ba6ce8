/*
 * Shows a detail page for a sponsor, a single artist or a performance, taken from the event held
 * as a sticky EventBus object, with a themed toolbar, background and featured images, and a list
 * of bio, media and link rows. onCreate reads the ids and type from the intent extras, picks a
 * SingleEvent or Programme, then calls setEventData. setEventData picks one of three branches,
 * applies theme colours through setColor and passes the chosen ArtistListInterface to setData,
 * which attaches the inner ArtistListAdapter. The adapter builds every row from that interface and
 * reads the activity's primaryColor, textColor, goingButtonShown and featuredImage height, so
 * setColor and the going-button check must run before setData. Between onStart and onStop the
 * activity is registered on EventBus, and ServerUser posts reach refresh, which recolours the
 * going button and updates any open PerformerDialog.
 */
package com.evlemex.festyvent.view.event;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.ImageFrameFragment;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Artists;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.URL;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.ArtistLinksListAdapter;
import com.evlemex.festyvent.tools.ArtistListInterface;
import com.evlemex.festyvent.tools.CropImageView;
import com.evlemex.festyvent.tools.CustomTypefaceSpan;
import com.evlemex.festyvent.tools.SquareImageView;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.ImagesWrapper;
import com.evlemex.festyvent.tools.bus.YoutubeFullscreen;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.dialogs.PerformerDialog;
import com.evlemex.festyvent.view.gallery.GalleryActivity;
import com.evlemex.festyvent.view.individualViews.MyFestivalSoundCloud;
import com.evlemex.festyvent.view.individualViews.VideoWrapper;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URI;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen that has a background image specific to each event and shows the artist or group name,
 * thumbnail, bio and links.
 */
public class PerformanceViewActivity extends AppCompatActivity {

    /**
     * Full-screen background; it shows either a remote image or a flat colour from the theme or
     * the item.
     */
    private CropImageView background;
    private LayoutInflater inflater;
    private SquareImageView goingButton;
    /**
     * Mirrors goingButton's visibility so that row 0 of the list can reserve room for the button
     * while the featured image still has no height.
     */
    private boolean goingButtonShown;
    /**
     * Three going-button icons used by refresh; imageDrawable is tinted in place with an area
     * colour, so the tint stays on this instance across refreshes.
     */
    Drawable imageDrawable;
    Drawable imageDrawableOcean;
    Drawable imageDrawableGrey;
    private ImageView featuredImage;
    /**
     * Defaults to 0 when absent from the extras; it holds a sponsor id when type is "sponsor" and
     * a performance id otherwise.
     */
    private Long performance_id;
    private ImageView topBarLeftAction;
    private ImageView topBarRightAction;
    private ImageView topBarLogo;
    /**
     * Event that supplies artists, sponsors, performances and theme; it is either the sticky
     * SingleEvent or, as a fallback, the sticky Programme.
     */
    private TypedEvent singleEvent;

    /**
     * Stays empty unless the intent carries a "type" extra; only the value "sponsor" changes what
     * setEventData shows.
     */
    private String type = "";

    /**
     * Assigned by setData, so it stays null until an item has been found and bound.
     */
    private ListView listviewLayout;
    /**
     * Created only when a logged-in user taps the going button; refresh updates it once it exists.
     */
    PerformerDialog pd;
    private Text topBarTitle;
    private String title;
    /**
     * -1 means no performer; only values above 0 select the artist branch in setEventData, so 0
     * falls through to the performance branch.
     */
    private long performer_id = -1;
    /**
     * Colour strings set by setColor and later parsed with Color.parseColor; every parse of them
     * is wrapped in try/catch because theme values may not be valid colours.
     */
    private String primaryColor;
    private String textColor;


    /**
     * Used for background image loads, which need no list refresh.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Used for featured-image loads; when one finishes, the list is rebuilt so that row 0 can pad
     * itself by the image's new height.
     */
    private ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        // Featured images can finish loading before setData has run, so both the list view and its
        // adapter are null-checked.
        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            if(listviewLayout != null) {
                ArtistListAdapter adapter = (ArtistListAdapter) listviewLayout.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };

    /**
     * Kept as a field because setColor recolours the toolbar after onCreate has set it up.
     */
    private Toolbar mToolbar;

    /**
     * Called when the activity is created. Sets the layout and initializes the
     * ActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Setup order matters: views and drawables first, then the toolbar and title font, then
        // the event data, then the user-dependent going-button state.
        super.onCreate(savedInstanceState);

        // Portrait is the default; a YoutubeFullscreen event switches to landscape and back.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_performance);


        background = findViewById(R.id.artist_view_background);
        this.featuredImage = (ImageView) findViewById(R.id.featured_image);
        background.setOffset(0f, 0f);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Hidden until setEventData finds attendable objects for the artist; goingButtonShown is
        // kept in step with it.
        goingButton = findViewById(R.id.mf_event_going);
        goingButtonShown = false;
        goingButton.setVisibility(View.GONE);
        imageDrawable = getResources().getDrawable(R.drawable.event_going_white);
        imageDrawableOcean = getResources().getDrawable(R.drawable.event_going_odark);
        imageDrawableGrey = getResources().getDrawable(R.drawable.event_going_gray);

        // A sticky ServerUser counts as logged in: that user gets a PerformerDialog for the
        // current artist, anyone else is sent to the login screen.
        goingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                if (user != null) {
                    // The button only becomes visible in the artist branch, where performer_id is
                    // above 0, so the lookup uses the same id that branch used.
                    Artist artist = singleEvent.getArtist(performer_id);
                    pd = new PerformerDialog(PerformanceViewActivity.this, artist);
                    pd.show();
                } else {
                    Context context = PerformanceViewActivity.this;
                    Intent intent = new Intent(PerformanceViewActivity.this, LoginUserActivity.class);
                    startActivity(intent);
                }
            }
        });

        FlurryAgent.logEvent("");

        mToolbar = (Toolbar) findViewById( R.id.toolbar );
        // The toolbar acts as the action bar; its built-in title is hidden because the custom Text
        // view actionBarTitle shows the name, and the up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar( mToolbar );
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        topBarTitle = (Text) mToolbar.findViewById(R.id.actionBarTitle);
        // The font asset name is the customFontName string plus "-Bold.ttf", so a name of "Lato"
        // loads "Lato-Bold.ttf"; an empty name keeps the default typeface.
        if(getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals(""))
        {
            Typeface tf = Typeface.createFromAsset(getResources().getAssets(), getResources().getString((R.string.customFontName)) + "-Bold.ttf");
            topBarTitle.setTypeface(tf);
        }

        Bundle extras = getIntent().getExtras();
        // With no extras, the 0 and -1 defaults send setEventData down the performance branch.
        performance_id = extras.getLong("performance_id", 0);
        performer_id = extras.getLong("performer_id", -1);
        if (extras.getString("type") != null){
            type = extras.getString("type");
        }

        // A sticky SingleEvent is preferred as the source of artists and performances.
        singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);


        // In non-silver apps the Programme replaces the SingleEvent when none is posted or when
        // the sticky ApplicationLevel says the app is at top level; short-circuiting means
        // ApplicationLevel is only read when a SingleEvent exists.
        if(!FestyventApplication.isSilverApp()) {
            if (singleEvent == null || EventBus.getDefault().getStickyEvent(ApplicationLevel.class).isTopLevel()) {
                singleEvent = EventBus.getDefault().getStickyEvent(Programme.class);
            }
        }

        // setEventData must run before refresh because it decides whether the going button is
        // visible; refresh then chooses its icon for the current user.
        setEventData(singleEvent);
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        refresh(user);
    }

    /**
     * The activity will be registered to event bus to receive events and analytics start session.
     */
    @Override
    public void onStart() {

        super.onStart();
        // Registration enables the @Subscribe handlers for ServerUser and YoutubeFullscreen;
        // onStop undoes it, so updates only arrive while the activity is started.
        EventBus.getDefault().register(this);
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_app_id));
    }

    /**
     * Fallback background taken from the event theme, used whenever the item itself supplies no
     * background image.
     */
    private void setEventBackgroundImage(TypedEvent event){
        // A theme of type "IMAGE" with a non-empty source loads that image; in every other case
        // the source is read as a colour string.
        if(event.getTheme().getBackgroundType().equals("IMAGE") && !event.getTheme().getBackgroundSrc().isEmpty()) {
            CustomImageWrapper.displayImage(event.getTheme().getBackgroundSrc(), background, true, animateFirstListener, null, null);
        }
        else {
            // The drawable is cleared first so the colour is not hidden behind an earlier image;
            // an unparseable colour is ignored and leaves the background empty.
            try {
                background.setImageDrawable(null);
                background.setBackgroundColor(Color.parseColor(event.getTheme().getBackgroundSrc()));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Selects sponsor, artist or performance mode from type and performer_id, then fills the
     * title, background, featured image and list; a missing item shows only the event background
     * and binds no list.
     */
    public void setEventData(TypedEvent event) {
        if(type.equals("sponsor")){
            // In sponsor mode performance_id is looked up as a sponsor id.
            Sponsors sponsor = event.getSponsor(performance_id);
            String sponsorName = "";
            if(sponsor != null && sponsor.getName() != null)
                sponsorName = sponsor.getName();
            // Colours are set before setData so that the new adapter's rows can read primaryColor
            // and textColor.
            setColor(event);

            // Call the Firebase event
            Bundle params = new Bundle();
            // Logs a PARTNER_VIEW analytics event with the sponsor name, which is empty when the
            // sponsor or its name is missing.
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing Sponsor/Merch: " + sponsorName);
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing a Sponsor or Merch item");
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SPONSORS");

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            mFirebaseAnalytics.logEvent("PARTNER_VIEW", params);

            FlurryAgent.logEvent("Viewing a sponsor profile page");
            if(sponsor!= null){
                this.title = sponsor.getName();
                this.topBarTitle.setText(this.title + "");
            }
            // Background priority: the sponsor's SPONSOR_BACKGROUND image, otherwise the event
            // theme.
            String backgroundSrc = null;
            if(sponsor != null && sponsor.getImage("SPONSOR_BACKGROUND")!= null)
                backgroundSrc = sponsor.getImage("SPONSOR_BACKGROUND").getUri();

            if(backgroundSrc != null){
                    CustomImageWrapper.displayImage(backgroundSrc, background, true, animateFirstListener, null, null);
            }else
            {
                setEventBackgroundImage(event);
            }

            if(sponsor != null && sponsor.getImage("FEATURED_IMAGE")!= null)
                CustomImageWrapper.displayImage(sponsor.getImage("FEATURED_IMAGE").getUri(), featuredImage, true, listener, null, null);
            // With no sponsor, no adapter is set and the list stays empty.
            if(sponsor != null)
                setData(sponsor);
        }
        else {
            setColor(event);
            // Artist mode: any performer id above 0.
            if (performer_id > 0) {
                FlurryAgent.logEvent("Viewing a Performer page");
                Artist artist = event.getArtist(performer_id);
                // An unknown artist leaves the title, going button and list untouched and shows
                // only the event background.
                if (artist == null) {
                    setEventBackgroundImage(event);
                    return;
                }

                // Call the Firebase event
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing artist: " + artist.getName());
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing an Artist");
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ARTIST");

                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                this.topBarTitle.setText(artist.getName());
                // The going button appears only when the event lists attendable objects for this
                // artist.
                if(event.getAttendableObjects(artist).size() > 0){
                    goingButtonShown = true;
                    goingButton.setVisibility(View.VISIBLE);
                }else{
                    goingButtonShown = false;
                    goingButton.setVisibility(View.GONE);
                }
                // set the background image.
                String url;
                // Background priority: the artist's BACKGROUND_IMAGE, otherwise the event theme.
                Images img = artist.getImage("BACKGROUND_IMAGE");
                if(img != null){
                    url = img.getUri();
                    CustomImageWrapper.displayImage(url, background, true, animateFirstListener, null, null);
                }
                else{

                    setEventBackgroundImage(event);
                }

                if(artist != null && artist.getImage("FEATURED_IMAGE")!= null)
                    CustomImageWrapper.displayImage(artist.getImage("FEATURED_IMAGE").getUri(), featuredImage, true, listener, null, null);
                setData(artist);
            } else {
                // The performance branch requires the event to be a SingleEvent, since the cast is
                // unchecked; this local shadows the singleEvent field.
                SingleEvent singleEvent = (SingleEvent) event;
                Performances performances = singleEvent.getPerformances(performance_id);
                if (performances == null) {
                    setEventBackgroundImage(event);
                    return;
                }
                this.topBarTitle.setText(performances.getName());

                // The background is chosen in order: the performance's BACKGROUND_IMAGE, then the
                // primary artist's BACKGROUND_IMAGE, then the first listed artist with a non-null
                // getBackground, and finally the event theme.
                String backgroundSrc = null;
                if (performances != null && performances.getImage("BACKGROUND_IMAGE") != null) {
                    backgroundSrc = performances.getImage("BACKGROUND_IMAGE").getUri();
                }

                if (backgroundSrc == null) {
                    if (performances.getPrimaryArtist() != null
                            && performances.getPrimaryArtist().getImage("BACKGROUND_IMAGE") != null) {
                        backgroundSrc = performances.getPrimaryArtist().getImage("BACKGROUND_IMAGE").getUri();
                    }
                }

                if (backgroundSrc == null) {
                    if(performances.getArtists() != null) {
                        for(Artists a : performances.getArtists()) {
                            if(a.getArtist().getBackground() != null) {
                                backgroundSrc = a.getArtist().getBackground();
                                break;
                            }
                        }
                    }
                }

                if (backgroundSrc != null) {
                    CustomImageWrapper.displayImage(backgroundSrc, background, true, animateFirstListener, null, null);
                } else {
                    setEventBackgroundImage(event);
                }

                // Featured image order: the performance's own image; otherwise the primary
                // artist's, if there is a primary artist; otherwise the first listed artist that
                // has one. A primary artist without an image ends the search with nothing shown.
                if (performances != null && performances.getImage("FEATURED_IMAGE") != null) {
                    CustomImageWrapper.displayImage(performances.getImage("FEATURED_IMAGE").getUri(), featuredImage, true, listener, null, null);
                }else{
                    if(performances.getPrimaryArtist() != null){
                        if(performances.getPrimaryArtist().getImage("FEATURED_IMAGE") != null)
                            CustomImageWrapper.displayImage(performances.getPrimaryArtist().getImage("FEATURED_IMAGE").getUri(), featuredImage, true, listener, null, null);
                    }else{
                        if(performances.getArtists() != null) {
                            for(Artists a : performances.getArtists()) {
                                if(a.getArtist().getImage("FEATURED_IMAGE") != null) {
                                    CustomImageWrapper.displayImage(a.getArtist().getImage("FEATURED_IMAGE").getUri(), featuredImage, true, listener, null, null);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Performances is passed as the list source; ArtistListAdapter trims its count and
                // hides its first row title.
                setData(performances);
            }
        }

    }

    /**
     * Every call attaches a new adapter and stores the list view so that the image listener can
     * refresh it later.
     */
    private void setData(ArtistListInterface ali){
        listviewLayout = (ListView) findViewById(R.id.performance_listview_layout);
        listviewLayout.setAdapter(new ArtistListAdapter(PerformanceViewActivity.this, ali));
    }

    /**
     * Builds a view intent for a Facebook page name.
     */
    public static Intent getOpenFacebookIntent(Context context, String pageName) {
        try {
            if (context.getPackageManager().getPackageInfo("com.facebook.katana", 0).applicationInfo.enabled) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+pageName));
            } else {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageName));
            }
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + pageName));
        }
    }

    public static Intent getOpenInstagramIntent(Context context, String username){
        try {
            if (context.getPackageManager().getPackageInfo("com.instagram.android", 0).applicationInfo.enabled) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("instagram://user?username="+username));
            } else {
                return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"+username));
            }
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"+username));
        }
    }

    @Override
    public void onStop(){
        // Unregistering before super.onStop mirrors the registration in onStart, so no bus events
        // reach a stopped activity.
        EventBus.getDefault().unregister(this);
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * Turns an ArtistListInterface into list rows, one per getSize entry; the row position is
     * passed to every getter such as getName, getBio and getUrls.
     */
    class ArtistListAdapter extends BaseAdapter {

        /**
         * Row data source; the one-argument constructor leaves it null, and setData always uses
         * the two-argument one.
         */
        ArtistListInterface basicItem;
        Context context;

        ArtistListAdapter(Context context) {
            this.context = context;
            basicItem = null;
        }
        ArtistListAdapter(Context context, ArtistListInterface basicItem) {
            this.basicItem = basicItem;
            this.context = context;
        }

        /**
         * Inflates a new row on every call and ignores the recycled view, so each
         * notifyDataSetChanged rebuilds all rows along with their media components.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // When the theme enables the artist gallery icon, images are reached through that icon
            // in the social row and the inline gallery is hidden.
            boolean hasTicket = false;
            if(singleEvent.getTheme() != null
                    && PerformanceViewActivity.this.singleEvent.getTheme().isArtistGalleryIconEnabled()){
                hasTicket = true;
            }

            LinearLayout newView = (LinearLayout)inflater.inflate(R.layout.activity_artist_item, null);

            // Row 0 is padded down by the featured image's height so the text starts below it;
            // before the image has a height, the going button's room is reserved instead. Both
            // performer_id branches do the same thing.
            if(position == 0){
                if (performer_id != -1){
                    if(featuredImage.getHeight() > 0) {
                        newView.setPadding(0, featuredImage.getHeight(), 0, 0);
                    }else{
                        if(goingButtonShown){
                            // The fallback padding is 69 scaled by xdpi / 160; for example xdpi
                            // 320 gives round(2.0 * 69) = 138 pixels.
                            int gButtonheight = 69;
                            newView.setPadding(0, Math.round((getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT)* gButtonheight), 0, 0);
                        }
                    }
                }
                else {
                    if(featuredImage.getHeight() > 0) {
                        newView.setPadding(0, featuredImage.getHeight(), 0, 0);
                    }else{
                        if(goingButtonShown){
                            int gButtonheight = 69;
                            newView.setPadding(0, Math.round((getResources().getDisplayMetrics().xdpi/DisplayMetrics.DENSITY_DEFAULT)* gButtonheight), 0, 0);
                        }
                    }
                }
            }

            Text title = (Text) newView.findViewById(R.id.summary_title);
            Text content = (Text) newView.findViewById(R.id.summary_text);
            Text mediaTitle = (Text) newView.findViewById(R.id.media_title);
            LinearLayout mediaLayout = (LinearLayout) newView.findViewById(R.id.artist_mediaLinks);

            // Titles use the custom bold font and bios the regular one, for instance
            // "Lato-Bold.ttf" and "Lato-Regular.ttf".
            if(getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals(""))
            {
                Typeface tf = Typeface.createFromAsset(getResources().getAssets(), (getResources().getString(R.string.customFontName) + "-Bold.ttf") );
                title.setTypeface(tf);
                Typeface nf = Typeface.createFromAsset(getResources().getAssets(), (getResources().getString(R.string.customFontName) + "-Regular.ttf") );
                content.setTypeface(nf);
            }

            // A Performances source counts one row fewer for the title rule: getSize 2 gives size
            // 1, which hides every title, while getSize 3 gives 2, which shows titles on rows 1
            // and 2 and hides the one on row 0.
            int size = getCount();
            boolean isPerformance = false;
            String typeTitle = basicItem.getName(position);
            String typeContent = basicItem.getBio(position);
            if(basicItem instanceof Performances){
                size = size - 1;
                isPerformance = true;
            }

            // When typeTitle is null and size is above 1, the title keeps the visibility set in
            // the layout.
            if(size <= 1){
                title.setVisibility(View.GONE);
            }else{
                if(typeTitle != null){
                    if(isPerformance && position == 0)
                        title.setVisibility(View.GONE);
                    else {
                        title.setVisibility(View.VISIBLE);
                        title.setText(typeTitle + "");
                    }
                }
            }

            if(typeContent != null && !typeContent.equals("")) {
                content.setVisibility(View.VISIBLE);
                // Newlines become <br/> because makeTextViewResizable later renders the bio
                // through Html.fromHtml, which would otherwise fold them into spaces.
                typeContent = typeContent.replace("\n", "<br/>");
                content.setText(typeContent + "");
                // Collapses long bios to 12 lines with a clickable "...more";
                // Html.fromHtml(...).toString() strips the bold tags, leaving the plain marker
                // text.
                makeTextViewResizable(content, 12, Html.fromHtml("<b>...more</b>").toString(), false);
            }else{
                content.setVisibility(View.GONE);
            }

            ArrayList<Images> mediaImages = basicItem.getMediaImages(position);
            boolean haveImages = mediaImages != null && !mediaImages.isEmpty();
            // Show gallery
            ViewPager viewPager = (ViewPager) newView.findViewById(R.id.event_gallery);
            ImageView leftArrow = (ImageView) newView.findViewById(R.id.photoscroll_left);
            ImageView rightArrow = (ImageView) newView.findViewById(R.id.photoscroll_right);

            // The inline ViewPager is used only when there are images and the gallery icon is off.
            if (haveImages && !hasTicket) {
                mediaTitle.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                ImageFrameFragment adapter = new ImageFrameFragment(context, mediaImages, 0.33f);
                viewPager.setAdapter(adapter);

                // The arrows are multiplied by the text colour; if the colour does not parse, the
                // arrows are shown without a tint.
                if (textColor != null && textColor.length() > 0) {
                    Drawable dl = getResources().getDrawable(R.drawable.photoscroll_left_arrow);
                    Drawable dr = getResources().getDrawable(R.drawable.photoscroll_right_arrow);
                    try {
                        dl.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
                        dr.setColorFilter(Color.parseColor(textColor), PorterDuff.Mode.MULTIPLY);
                    } catch (Exception e) {

                    }
                    leftArrow.setImageDrawable(dl);
                    rightArrow.setImageDrawable(dr);
                }

                if (primaryColor != null && primaryColor.length() > 0) {
                    // The second gradient stop stays 0, which is fully transparent, so each arrow
                    // fades from the primary colour toward the pager; a bad colour falls back to
                    // transparent_grey.
                    int[] colors = new int[2];
                    try {
                        colors[0] = Color.parseColor(primaryColor);
                    } catch (Exception e) {
                        colors[0] = getResources().getColor(R.color.transparent_grey);
                    }
                    GradientDrawable gdl = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                    GradientDrawable gdr = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
                    // View.setBackground needs API 16, so older devices keep the arrows' default
                    // background.
                    if (Build.VERSION.SDK_INT >= 16) {
                        leftArrow.setBackground(gdl);
                        rightArrow.setBackground(gdr);
                    }
                }

                // The scroll arrows appear only with more than three images; otherwise they keep
                // their layout visibility.
                if (mediaImages.size() > 3) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
            else{
                viewPager.setVisibility(View.GONE);
            }

            // A SoundCloud link found by searchForSoundCloud fills the fixed embed from the
            // layout; it is separate from the per-URL components added below.
            if(basicItem.searchForSoundCloud(position) != null){
                MyFestivalSoundCloud soundCloudView = (MyFestivalSoundCloud) newView.findViewById(R.id.my_festival_sound_cloud_view);
                soundCloudView.setUrlFixedHeight(basicItem.searchForSoundCloud(position));
                soundCloudView.setVisibility(View.VISIBLE);
            }

            // The media container is emptied first so that a rebuilt row does not stack
            // components; SoundCloud players go in first, then video players.
            mediaLayout.removeAllViews();
            for (URL u : getSoundcloudUrls(basicItem.getUrls(position))) {
                MyFestivalSoundCloud soundcloudComponent = new MyFestivalSoundCloud(context);
                soundcloudComponent.setUrlFixedHeight(u.getLink());
                mediaLayout.addView(soundcloudComponent);
            }

            // Video links are those isVideoUrl accepts; each gets a non-autoplaying VideoWrapper
            // that is added to the container before it receives its URL.
            for (URL u : getVideoUrls(basicItem.getUrls(position))) {
                VideoWrapper videoComponent = new VideoWrapper(context);
                videoComponent.setAutoplay(false);

                mediaLayout.addView(videoComponent);
                videoComponent.setUrl(u.getLink(), getFragmentManager(), null, null);
            }

            // Get urls set
            ArrayList<URL> otherLinks = getOtherUrls(basicItem.getUrls(position));
            // Remaining links go into a nested ListView, which is given a fixed height by
            // updateListViewHeight because it sits inside a row of the outer list.
            ListView linkslist = (ListView) newView.findViewById(R.id.artist_list_item_links);
            if (!otherLinks.isEmpty()) {
                linkslist.setVisibility(View.VISIBLE);
                linkslist.setAdapter(new ArtistLinksListAdapter(context, otherLinks, primaryColor, textColor));
                updateListViewHeight(linkslist);
            }

            LinearLayout socialMedia = (LinearLayout) newView.findViewById(R.id.artist_list_item_social_media);
            ImageView fb = (ImageView) newView.findViewById(R.id.artist_list_item_fb);
            ImageView tw = (ImageView) newView.findViewById(R.id.artist_list_item_tw);
            ImageView insta = (ImageView) newView.findViewById(R.id.artist_list_item_insta);
            ImageView gal = (ImageView) newView.findViewById(R.id.artist_list_item_gallery);

            // Null means no link; empty strings still make the social row visible but show no
            // icon.
            final String fbUrl = basicItem.getFbUrl(position);
            final String twUrl = basicItem.getTwitterUrl(position);
            final String instaUrl = basicItem.getInstagramHandle(position);

            // The social row is shown when any link exists or when the gallery icon replaces the
            // inline gallery.
            if (fbUrl != null || twUrl != null || instaUrl != null || (hasTicket && haveImages)) {
                socialMedia.setVisibility(View.VISIBLE);

                if (fbUrl != null && fbUrl.length() != 0) {
                    fb.setVisibility(View.VISIBLE);
                    fb.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            try {
                                URI uri = new URI(fbUrl);
                                String path = uri.getPath();
                                String[] idArray = path.split("/");
                                String idStr = idArray[idArray.length - 1];
                                Intent intent = getOpenFacebookIntent(context, idStr);
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    });
                }

                if (twUrl != null && twUrl.length() != 0) {
                    tw.setVisibility(View.VISIBLE);
                    tw.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String url = twUrl.substring(twUrl.indexOf('/'));
                            url = "https:" + url;
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        }
                    });
                }

                if (instaUrl != null && instaUrl.length() != 0) {
                    insta.setVisibility(View.VISIBLE);
                    insta.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                URI uri = new URI(instaUrl);
                                String path = uri.getPath();
                                String[] idArray = path.split("/");
                                String idStr = idArray[idArray.length - 1];
                                Intent intent = getOpenInstagramIntent(context, idStr);
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                        }
                    });

                }

                if (hasTicket && haveImages) {
                    gal.setVisibility(View.VISIBLE);
                    gal.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            String msg = "Sending images of size: " + mediaImages.size();
                            // The images are posted as a sticky event before GalleryActivity
                            // starts, so the gallery can read them after it registers; it opens on
                            // image 0.
                            EventBus.getDefault().postSticky(new ImagesWrapper(mediaImages));
                            Intent intent = new Intent(context, GalleryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("clicked_image", 0);
                            context.startActivity(intent);
                        }
                    });
                }
            }
            return newView;
        }

        /**
         * Shortens tv to maxLine lines and appends a clickable expandText; a maxLine below 0 keeps
         * the full text and appends the marker, which is the expanded state.
         */
        private void makeTextViewResizable(final Text tv, final int maxLine, final String expandText, final boolean viewMore) {

            // The tag keeps the untouched text from the first call, so expanding or collapsing can
            // restore it; later calls leave it unchanged.
            if (tv.getTag() == null) {
                tv.setTag(tv.getText());
            }
            // Line counts are only known after layout, so the work waits for the next global
            // layout pass.
            ViewTreeObserver vto = tv.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    String text;
                    int lineEndIndex;
                    ViewTreeObserver obs;
                    obs = tv.getViewTreeObserver();
                    // The listener removes itself so it acts once per makeTextViewResizable call.
                    obs.removeGlobalOnLayoutListener(this);
                    // Only truncate when the text has more lines than allowed
                    if (tv.getLineCount() > maxLine) {
                        // With maxLine 0 the first line is cut to fit the marker.
                        if (maxLine == 0) {
                            lineEndIndex = tv.getLayout().getLineEnd(0);
                            text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                            tv.setText(text);
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            tv.setText(
                                    addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                            viewMore), TextView.BufferType.SPANNABLE);
                        } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                            lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                            text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                            tv.setText(text);
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            tv.setText(
                                    addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                                            viewMore), TextView.BufferType.SPANNABLE);
                        } else {
                            // Reached with maxLine -1, because every line count is above -1: the
                            // whole text is kept and " ...less" is appended.
                            lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                            text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                            tv.setText(text);
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            tv.setText(
                                    addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                                            viewMore), TextView.BufferType.SPANNABLE);
                        }
                    } else {
                        // Short text is only rendered as HTML, which turns the <br/> tags into
                        // line breaks.
                        tv.setText(Html.fromHtml(tv.getText().toString()));
                    }
                }
            });

        }

        /**
         * Makes the first occurrence of spanableText in strSpanned clickable and bold; text
         * without the marker is returned with no new spans.
         */
        private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final Text tv,
                                                                         final int maxLine, final String spanableText, final boolean viewMore) {
            String str = strSpanned.toString();
            SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);
            if (str.contains(spanableText)) {
                // A click restores the tagged original text and calls makeTextViewResizable again,
                // switching between 12 lines with "...more" and the full text with "...less".
                ssb.setSpan(new NoUnderlineSpan("#ffffff") {
                    @Override
                    public void onClick(View widget) {

                        if (viewMore) {
                            tv.setLayoutParams(tv.getLayoutParams());
                            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                            tv.invalidate();
                            makeTextViewResizable(tv, 12, Html.fromHtml("<b>...more</b>").toString(), false);
                        } else {
                            tv.setLayoutParams(tv.getLayoutParams());
                            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                            tv.invalidate();
                            makeTextViewResizable(tv, -1, Html.fromHtml("<b>...less</b>").toString(), true);
                        }
                    }
                }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

                // Set font to primary typeface for the thing
                Typeface primaryFont = null;
                // The marker uses the custom bold font when one is configured, otherwise the
                // bundled OpenSans bold asset.
                if(getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals(""))
                    primaryFont = Typeface.createFromAsset(getResources().getAssets(), (getResources().getString(R.string.customFontName) + "-Bold.ttf"));
                else
                    primaryFont = Typeface.createFromAsset(getResources().getAssets(), "open-sans/OpenSans-Bold.ttf");

                ssb.setSpan(new CustomTypefaceSpan("", primaryFont), str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

            }
            return ssb;

        }

        /**
         * Clickable span drawn without an underline, in a given colour and in bold.
         */
        private class NoUnderlineSpan extends ClickableSpan {
            private String textColor = "#ffffff";

            /**
             * Keeps the "#ffffff" default unless another colour string is passed.
             */
            public NoUnderlineSpan(String textColor){
                if(textColor != ""){
                    this.textColor = textColor;
                }
            }

            /**
             * The colour is parsed on every draw, so it must be a string Color.parseColor accepts.
             */
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setUnderlineText(false);
                tp.setColor(Color.parseColor(textColor));
                tp.setTypeface(Typeface.create(tp.getTypeface(), Typeface.BOLD));
            }

            @Override
            public void onClick(View view) {
                //dummy function to trigger disable underline from span
            }
        }

        /**
         * Rows are built straight from basicItem, so there is no item object and the position
         * serves as the id.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Row count is taken from the source on each call, so notifyDataSetChanged picks up size
         * changes.
         */
        @Override
        public int getCount() {
            return basicItem.getSize();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes every WebView kept in webViews; pausing happens before super.onPause so the
        // views stop first.
        for(WebView wv : webViews){
            wv.onResume();
        }
    }

    // Pause all webviews when this is paused
    @Override
    public void onPause() {
        for(WebView wv : webViews){
            wv.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy()
    {
        // Each WebView is destroyed, then the list is replaced so no destroyed view is reused.
        for (WebView item : webViews){
            item.destroy();
        }

        webViews = new ArrayList<>();
        super.onDestroy();
    }

    /**
     * Because && binds tighter than ||, this means (YouTube link and not a channel) or any Vimeo
     * link, so "vimeo.com/channel/x" counts as a video while "youtube.com/channel/x" does not.
     */
    private boolean isVideoUrl(URL u) {
        return (u.getLink().contains("youtube.com/") || u.getLink().contains("youtu.be/"))
                && !u.getLink().contains("channel")
                || (u.getLink().contains("vimeo.com/"));
    }

    /**
     * Keeps the input order; an empty list gives an empty result.
     */
    private ArrayList<URL> getVideoUrls(ArrayList<URL> list) {
        ArrayList<URL> videos = new ArrayList<URL>();
        for (URL u : list) {
            if (isVideoUrl(u)) {
                videos.add(u);
            }
        }
        return videos;
    }

    /**
     * Matching is a plain substring test on the link.
     */
    private boolean isSoundcloudUrl(URL u){
        if( u.getLink().contains("soundcloud.com/")){
            return true;
        }
        return false;
    }

    /**
     * A link matching both the SoundCloud and the video test appears in both lists, while
     * getOtherUrls drops it.
     */
    private ArrayList<URL> getSoundcloudUrls(ArrayList<URL> list){
        ArrayList<URL> soundcloud = new ArrayList<URL>();
        for (URL u :list){
            if(isSoundcloudUrl(u)){
                soundcloud.add(u);
            }
        }
        return soundcloud;
    }

    /**
     * Everything that is neither SoundCloud nor video, in input order; these become the plain link
     * list of a row.
     */
    private ArrayList<URL> getOtherUrls(ArrayList<URL> list) {
        ArrayList<URL> others = new ArrayList<>();
        for (URL u : list) {
            if (!isSoundcloudUrl(u) && !isVideoUrl(u)) {
                others.add(u);
            }
        }
        return others;
    }

    /**
     * Stores the theme colours for the adapter and paints the toolbar and back arrow; a missing
     * theme or colour falls back to "#bb1843" for the primary colour and "#000" for text.
     */
    private void setColor(TypedEvent event){

        if(event != null  && event.getTheme() != null){
            if(event.getTheme().getPrimaryColour() != null)
                primaryColor = event.getTheme().getPrimaryColour();
            else
                primaryColor = "#bb1843";

            if(event.getTheme().getTextColour() != null)
                textColor = event.getTheme().getTextColour();
            else
                textColor = "#000";
        }
        else{
            primaryColor = "#bb1843";
            textColor = "#000";
        }

        String.valueOf(primaryColor);
        String bgColor = primaryColor;

        //set background color of top action bar of events
        try{
            // A primary colour that does not parse leaves the toolbar colours unchanged.
            int color = Color.parseColor(bgColor);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            mToolbar.setBackgroundColor(color);
        }
        catch(Exception e){
            String debug = e + "; color: " + primaryColor;
        }

        // Text colour is applied to the custom title and to a tinted copy of the AppCompat back
        // arrow; a parse failure leaves both as they were.
        try{
            int color = Color.parseColor(textColor);
            topBarTitle.setTextColor(color);
            Drawable newDrawable;
            // The theme-aware getDrawable overload exists only from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                newDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material, getTheme());
            }
            else {
                newDrawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            }
            newDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(newDrawable);
        }
        catch(Exception e){
            String debug = e + "; color: " + textColor;
        }


    }

    /**** Method for Setting the Height of the ListView dynamically. ****/
    public void updateListViewHeight(ListView listView) {
        // Without an adapter the height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, null, listView);
            // Both measure specs are 0, which is UNSPECIFIED, so each row reports its natural
            // height.
            view.measure(0, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int padding = 40;
        // The sum of row heights plus dividers between rows plus 40 pixels; three 100-pixel rows
        // with a 2-pixel divider give 300 + 4 + 40 = 344.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + padding;
        listView.setLayoutParams(params);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like back; the item is still passed to super.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Field initializers run before onCreate, so the lifecycle methods above can always iterate
     * this list.
     */
    private ArrayList<WebView> webViews = new ArrayList <WebView>();

    /**
     * A newly posted ServerUser, from a login or a change to attendance, recolours the going
     * button on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser event) {
        refresh(event);
    }

    /**
     * Refreshes the dialog and the going button for the given user.
     * @param user logged in user
     */
    public void refresh(ServerUser user) {
        // The dialog exists only after a logged-in user has tapped the going button.
        if(this.pd != null){
            pd.refreshUser();
        }

        // In sponsor and performance mode performer_id is not a real artist id, which normally
        // ends in the grey icon below.
        Artist artist = singleEvent.getArtist(performer_id);
        TypedEvent typedEvent = this.singleEvent;
        if(artist == null || typedEvent == null || typedEvent.getAttendableObjects(artist) == null){
            goingButton.setImageDrawable(getResources().getDrawable(R.drawable.event_going_gray));
        }else{
            ArrayList<Areas> goingArea = new ArrayList<Areas>();
            ArrayList<AttendableObject> attendedObjects = new ArrayList<AttendableObject>();
            // Only objects the user attends are kept; with no user the list stays empty.
            for(AttendableObject ao : typedEvent.getAttendableObjects(artist)){
                if(user != null && user.isAttending(ao))
                    attendedObjects.add(ao);
            }

            // Exact class comparisons: subclasses of SingleEvent or Programme match neither
            // branch, and the icon is then left unchanged.
            if(typedEvent.getClass().equals(SingleEvent.class)) {
                goingArea = ((SingleEvent) typedEvent).getAreaForLineups(attendedObjects);
                if (user != null) {
                    // One attended area with a colour tints the white icon with that colour on a
                    // white background; several areas give the dark icon; no area, or one without
                    // a colour, gives the grey icon.
                    if (goingArea.size() == 1 && goingArea.get(0).getColour() != null && goingArea.get(0).getColour().length() > 0) {
                        imageDrawable.setColorFilter(Color.parseColor(goingArea.get(0).getColour()), PorterDuff.Mode.MULTIPLY);
                        goingButton.setImageDrawable(imageDrawable);
                        goingButton.setBackgroundColor(Color.WHITE);
                    } else {
                        if (goingArea.size() > 1)
                            goingButton.setImageDrawable(imageDrawableOcean);
                        else
                            goingButton.setImageDrawable(imageDrawableGrey);
                    }
                } else {
                    goingButton.setImageDrawable(getResources().getDrawable(R.drawable.event_going_gray));
                }
            }else if(typedEvent.getClass().equals(Programme.class)){
                // For a Programme, attending any object for the artist gives the dark icon, and
                // otherwise the grey one.
                if (user != null) {
                    if (attendedObjects.size() > 0)
                        goingButton.setImageDrawable(imageDrawableOcean);
                    else
                        goingButton.setImageDrawable(imageDrawableGrey);
                } else {
                    goingButton.setImageDrawable(getResources().getDrawable(R.drawable.event_going_gray));
                }
            }
        }
    }

    /**
     * This method is receiving the event to determine the orientation to be used for youtube playback.
     * @param event full screen event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YoutubeFullscreen event) {
        // Landscape during full-screen YouTube playback, portrait again when it ends, matching the
        // lock set in onCreate.
        if (!event.isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
