/*
 * Displays the timeline of a single event or a programme: a list whose header shows the title, the
 * markdown description, a picture or video, time, location, an attendance switch, link buttons, a
 * soundtrack player and a tickets button, and whose rows are social feed items with sponsor ads
 * mixed in. The data arrives as sticky EventBus events between onStart and onStop, and the
 * "programmeFragment" argument decides whether SingleEvent or Programme events are taken.
 * Attendance changes leave as posted EventGoing or EventNotGoing events, and ServerUser,
 * UserLogout and EventGoingSuccess events redraw the attendance state. A scroll listener shows a
 * compact bar with time and location once the header has scrolled away.
 */
package com.evlemex.festyvent.view.event;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.NamedLinks;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.social.SocialFeed;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AdjustableHeightGrid;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.TimelineListAdapter;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AttendingEventBeforeLogin;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventGoingSuccess;
import com.evlemex.festyvent.tools.bus.EventNotGoing;
import com.evlemex.festyvent.tools.bus.RefreshSocialStreams;
import com.evlemex.festyvent.tools.bus.RootPagerAdapterChangeEvent;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.bus.YoutubeRetryLoad;
import com.evlemex.festyvent.tools.bus.YoutubeVideoStarted;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.individualViews.MyFestivalSoundCloud;
import com.evlemex.festyvent.view.individualViews.SponsorSlidingDrawer;
import com.evlemex.festyvent.view.individualViews.VideoWrapper;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.webview.WebViewActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.uncod.android.bypass.Bypass;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventTimelineFragment extends Fragment {
    private String TAGNAME = EventTimelineFragment.class.getSimpleName();
    private LayoutInflater inflater;
    private ListView listView;
    private View header;
    /**
     * The event or programme now on display. It is set by the sticky SingleEvent or Programme
     * handler, or by addAds from the sticky store, and it stays null until one of them runs.
     */
    private TypedEvent timelineData;
    /**
     * Current logged-in user, or null when logged out. updateGoing refreshes it from the sticky
     * ServerUser and UserLogout clears it; the switch listener treats null as "must log in first".
     */
    private ServerUser user;
    /**
     * List offset at which the sponsor handle was last shown, so that showHandle runs only when
     * the offset actually changes.
     */
    private int lastTop = 0;
    /**
     * Kept so that updateWithEventData can remove the previous listener before it adds a new one;
     * repeated data updates would otherwise stack several listeners.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
	private SponsorSlidingDrawer sponsorDrawer;
	ImageView imageVideo;
    RelativeLayout videoHolder;
    MyFestivalSoundCloud mfsc;
    private RelativeLayout event_scrolled_lay;
    private RelativeLayout timeline_whitebox_holder;
    private RelativeLayout event_time_holder;
    RelativeLayout event_lay_location;
    private RelativeLayout event_scrolled_lay_location;
    private RelativeLayout event_lay_unlock;
    private Switch event_unlock_switch;
    private ImageView going_scrolled;
    Text event_title;
    Text event_info;
    Text event_time;
    Text event_location;
    private Text scrolled_time;
    private Text scrolled_location;
    ImageView photoscroll_left,photoscroll_right;
    ViewPager gal;
    AdjustableHeightGrid gridView;
    Text event_unlock;
    private ImageView event_icon_location;
    private ImageView event_icon_unlock;
    private ImageView event_icon_time;
    private VideoWrapper videoWrapper;

    private LinearLayout linearLayoutLinks;
    private LinearLayout handle;

    private Button btnTickets;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle firebaseBundle;



    /**
     * Request code 4 is used when a logged-in user taps the going icon and calendar access is
     * missing. Code 5 is used for the same case when nobody is logged in.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR = 4;
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR_LOGIN = 5;


    @Override
    public void onDestroy(){
        // Stops the soundtrack before teardown so that playback does not outlive the fragment.
        if(mfsc != null){
            mfsc.stopMusic();
        }
        super.onDestroy();
        // The player is a static field shared by every VideoWrapper. It is released and nulled
        // only when this fragment had a wrapper, so the next wrapper starts without a stale
        // player.
        if(this.videoWrapper!= null) {
            if (VideoWrapper.youTubePlayer != null) {
                VideoWrapper.youTubePlayer.release();
                VideoWrapper.youTubePlayer = null;
            }
        }
        this.videoWrapper = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here replays the latest sticky events at once. onCreateView has already run
        // by this point, so the handlers find their views in place.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        // Pairs with the register call in onStart, so no events reach the fragment while it is
        // stopped.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Inflates the list header and caches its child views in fields. Every update method depends
     * on these fields, so this must run before any data is applied.
     */
    private View createHeaderView(LayoutInflater inflater) {
        View header = inflater.inflate(R.layout.fragment_event_timeline_first_item,
                null);

        // handle the box view
        this.event_title = (Text)header.findViewById(R.id.event_title);
        this.event_info = (Text)header.findViewById(R.id.event_description);
        // check if default font

        if(getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals("")) {
            this.event_info.setTypeface(Typeface.createFromAsset(getResources().getAssets(), getResources().getString(R.string.customFontName) + "-Regular.ttf"));
            this.event_title.setTypeface(Typeface.createFromAsset(getResources().getAssets(), getResources().getString(R.string.customFontName) + "-Bold.ttf"));
        }

        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            this.event_info.setLetterSpacing(0.07f);
        }
        // Adds 0.6dp of extra line spacing and keeps the multiplier at 1. At a density of 3 this
        // is 1.8px per line.
        this.event_info.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.6f, getResources().getDisplayMetrics()),1);
        // Handle the video view.
        this.videoWrapper = ((VideoWrapper)header.findViewById(R.id.video_fragment_holder));
        // Automatic release and autoplay are both turned off; onDestroy releases the shared player
        // itself.
        videoWrapper.setAutoRelease(false);
        videoWrapper.setAutoplay(false);
        this.imageVideo = (ImageView)header.findViewById(R.id.video_image);
        this.videoHolder = (RelativeLayout) header.findViewById(R.id.video_holder);
        this.event_time = (Text)header.findViewById(R.id.event_time);
        this.event_lay_location = (RelativeLayout) header.findViewById(R.id.event_lay_location);
        this.event_location = (Text)header.findViewById(R.id.event_location);
        this.event_time_holder = (RelativeLayout) header.findViewById(R.id.event_lay_time);

        this.gal = (ViewPager)header.findViewById(R.id.event_gallery);
        this.photoscroll_left = (ImageView)header.findViewById(R.id.photoscroll_left);

        this.photoscroll_right = (ImageView)header.findViewById(R.id.photoscroll_right);

        this.gridView = (AdjustableHeightGrid)header.findViewById(R.id.fragment_timeline_links);
        this.mfsc = (MyFestivalSoundCloud)header.findViewById(R.id.my_festival_sound_cloud_view);
        this.timeline_whitebox_holder = (RelativeLayout) header.findViewById(R.id.timeline_whitebox_holder);
        this.btnTickets = (Button) header.findViewById(R.id.event_timeline_tickets_btn);
        this.linearLayoutLinks = (LinearLayout) header.findViewById(R.id.timeline_links);
        return header;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. The framework attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_event_timeline, null, false);
        this.inflater = inflater;
        this.listView = (ListView) v.findViewById(R.id.fragment_timeline_list);
        this.header = createHeaderView(inflater);
        // The header is added before setAdapter. After that the ListView wraps the adapter in a
        // HeaderViewListAdapter, and onEventAsync relies on that wrapper when it casts
        // getAdapter().
        this.listView.addHeaderView(this.header);

        // The list starts empty. Rows are filled in later, when a SocialFeed event arrives.
        ArrayList<SocialItem> objects = new ArrayList<SocialItem>();
        TimelineListAdapter adapter = new TimelineListAdapter(getActivity(), objects);
        this.listView.setAdapter(adapter);
        // The arguments pauseOnScroll=false and pauseOnFling=true mean image loading pauses only
        // during flings and keeps going during slow drags.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        this.listView.setOnScrollListener(listener);
		this.sponsorDrawer = (SponsorSlidingDrawer) v.findViewById(R.id.performers_sliding_drawer);
        // The sticky data handlers run from onStart, so on a first creation timelineData is still
        // null here and the drawer starts hidden. A field kept from an earlier view can make it
        // visible.
        if(timelineData != null && timelineData.getTheme() != null && timelineData.getTheme().isSponsorDrawerEnabled()) {
            sponsorDrawer.setVisibility(View.VISIBLE);
            sponsorDrawer.showHandle();
        } else {
            sponsorDrawer.setVisibility(View.GONE);

        }
        this.event_lay_unlock = (RelativeLayout)v.findViewById(R.id.event_lay_unlock);
        this.event_unlock_switch  = (Switch)v.findViewById(R.id.event_unlock_switch);
        this.event_icon_location = (ImageView)v.findViewById(R.id.event_icon_location);
        this.event_icon_unlock = (ImageView)v.findViewById(R.id.event_icon_unlock);
        this.event_icon_time = (ImageView)v.findViewById(R.id.event_icon_time);
        this.event_scrolled_lay =  (RelativeLayout)v.findViewById(R.id.scrolled_list_lay);

        // The attendance switch also fires when updateGoing calls setChecked. The isAttending
        // checks keep those programmatic changes from posting a second EventGoing or
        // EventNotGoing.
        event_unlock_switch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Drawable myDrawable;
                        if(isChecked){
                            myDrawable = getResources().getDrawable(R.drawable.ic_padlock_open) ;

                            // Checked while logged out: the request is stored as a sticky event so
                            // that it outlives the jump to the login screen. setChecked(false)
                            // then re-enters this listener as unchecked, shows the closed padlock,
                            // and posts nothing because user is null.
                            if(user != null && timelineData != null){
                                event_icon_unlock.setImageDrawable(myDrawable);
                                if(!user.isAttending((SingleEvent)timelineData)) {
                                    EventBus.getDefault().post(new EventGoing((SingleEvent)timelineData));
                                }
                            }
                            else{
                                EventBus.getDefault().postSticky(new AttendingEventBeforeLogin((SingleEvent)timelineData));
                            	event_unlock_switch.setChecked(false);
                                Intent intent = new Intent(getActivity(), LoginUserActivity.class);
                                if(getActivity() != null) {
                                    getActivity().startActivity(intent);
                                }
                            }

                        }
                        else {
                            myDrawable = getResources().getDrawable(R.drawable.ic_padlock_closed) ;
                            if(user != null && timelineData != null) {
                                if(user.isAttending((SingleEvent)timelineData)) {
                                    EventBus.getDefault().post(new EventNotGoing((SingleEvent)timelineData));
                                }

                            }
                            event_icon_unlock.setImageDrawable(myDrawable);
                        }
                    }
                }
        );

        // Tapping the compact bar opens a geo: URI. Locale.ENGLISH forces a '.' decimal separator,
        // so latitude 52.5 and longitude 13.4 become "geo:52.500000,13.400000".
        this.event_scrolled_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(timelineData.getLocation() != null){

                    String format = String.format(Locale.ENGLISH, "geo:%f,%f",
                            timelineData.getLocation().getLat(), timelineData.getLocation().getLon());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
                    if(getActivity() != null) {
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        this.scrolled_time =  (Text)v.findViewById(R.id.event_scrolled_time);
        this.event_scrolled_lay_location = (RelativeLayout) v.findViewById(R.id.event_lay_location1);
        this.scrolled_location =  (Text)v.findViewById(R.id.event_scrolled_location);
        this.going_scrolled = (ImageView)v.findViewById(R.id.event_image_going1);
        // Programme mode hides time, location and attendance. The going icon is made INVISIBLE
        // rather than GONE, so it still takes up its space in the bar.
        boolean isProgramme = getProgrammeStatus();
        if(isProgramme) {
            this.event_time.setVisibility(View.GONE);
            this.event_lay_location.setVisibility(View.GONE);
            this.event_location.setVisibility(View.GONE);
            this.event_lay_unlock.setVisibility(View.GONE);
            this.going_scrolled.setVisibility(View.INVISIBLE);
        }
        return v;
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The analytics instance is created once. If setUserVisibleHint ran before attach and left
        // a pending bundle, that view is logged now and the bundle is cleared so it is not sent
        // twice.
        if(this.mFirebaseAnalytics == null){
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if(this.firebaseBundle != null){
                this.mFirebaseAnalytics.logEvent("TIMELINE", this.firebaseBundle);
                this.firebaseBundle = null;
            }
        }
    }
    /**
     * Called by the pager whenever visibility changes, possibly before onAttach. The analytics
     * bundle is logged at once if analytics exists, and is otherwise held for onAttach.
     */
    public void setUserVisibleHint(boolean isVisibleToUser)
    {

        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            this.firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Timeline");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing the Timeline");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY,"TIMELINE");
            if(this.mFirebaseAnalytics != null) {
                this.mFirebaseAnalytics.logEvent("TIMELINE", this.firebaseBundle);
                this.firebaseBundle = null;
            }
        }

        // Becoming visible with data loaded asks for the social streams of this event or programme
        // to refresh.
        if (isVisibleToUser && this.timelineData != null) {

            EventBus.getDefault().post(new RefreshSocialStreams(this.timelineData));
            if(FestyventApplication.isSilverApp()){
                sponsorDrawer.showHandle();
            }
        }
        // In programme mode the pager change event is posted on every hint change, whether the
        // fragment is becoming visible or hidden.
        if (getProgrammeStatus()) {
            EventBus.getDefault().post(new RootPagerAdapterChangeEvent(RootPagerAdapterChangeEvent.FragmentIdentifiers.TIMELINE));
        }
    }

    /**
     * Shrinks blank paragraph gaps. Each non-overlapping pair of consecutive newlines gets a 30%
     * relative size span. For "A\n\nB" the span covers indices 1 to 3, and "\n\n\n\n" gets two
     * spans, 0 to 2 and 2 to 4.
     */
    public static CharSequence makeDoubleLineBreakSmaller(CharSequence text) {
        Pattern pattern = Pattern.compile("\n(\n)");

        Spannable span = new SpannableString(text);
        if(pattern != null) {
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.3f);
                span.setSpan(sizeSpan, start, end, 0);
            }
        }


        return span;
    }

    /**
     * A single markdown renderer reused by every description update.
     */
    private Bypass bypass = new Bypass();


    @Override
    public void onDetach() {
        super.onDetach();
        super.onDetach();
        // Reflection nulls the framework Fragment's private child manager, so the next
        // getChildFragmentManager() builds a new one instead of reusing the detached one. If the
        // field is missing or inaccessible, the error is rethrown unchecked.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Listener passed with each header image load.
     */
    private ImageLoadingListener animateFirstListener =  new AnimateFirstDisplayListener();

    /**
     * fill out the header view with the elements of eventData that we
     * are interested in.
     */
    private void updateHeaderWithEventData() {
		
    	// Does nothing until data has arrived. YoutubeRetryLoad also calls this method, so every
    	// step must cope with being repeated on the same views.
    	if (this.timelineData != null) {

            if(this.timelineData.getName() != null) {
                this.event_title.setText(this.timelineData.getName());
            }

            if (this.timelineData.getLongDescription() != null) {
                // The long description wins over the short one. The appended spaces and newlines
                // add trailing blank space, and makeDoubleLineBreakSmaller then shrinks each
                // doubled newline. If both descriptions are null, the previous text stays.
                CharSequence cs = this.bypass.markdownToSpannable(this.timelineData.getLongDescription() + "  \n\n  \n\n");
                this.event_info.setText(makeDoubleLineBreakSmaller(cs));
                // Without LinkMovementMethod, the links produced by the markdown would show but
                // not respond to taps.
                this.event_info.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (this.timelineData.getShortDescription() != null) {
                CharSequence cs = this.bypass.markdownToSpannable(this.timelineData.getShortDescription());
                this.event_info.setText(makeDoubleLineBreakSmaller(cs));
                this.event_info.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // The picture shows only for a "MEDIA_IMAGE" entry with a non-empty URI; otherwise the
            // image view is hidden.
            Images images = this.timelineData.getImage("MEDIA_IMAGE");
            boolean setASimpleImage = false;
            if (images != null  && images.getUri() != null && images.getUri().length() > 0) {
                CustomImageWrapper.displayImage(images.getUri(), imageVideo, animateFirstListener);
                imageVideo.setVisibility(View.VISIBLE);
                setASimpleImage = true;
            } else {
            	imageVideo.setVisibility(View.GONE);
            }

            boolean setVideoUrl = false;
           // The video is set up only for a non-empty URL while online, and it then hides the
           // still picture. The child fragment manager used here is the one that onDetach resets.
           if(this.timelineData.getVideo() != null && !this.timelineData.getVideo().equals("") && isNetworkAvailable()) {
                this.videoWrapper.setUrl(this.timelineData.getVideo(), getChildFragmentManager(), this.timelineData.getImageString(),this.timelineData.getTheme() != null ? this.timelineData.getTheme().getPrimaryColour() : null);
                this.videoWrapper.setVisibility(View.VISIBLE);
                this.imageVideo.setVisibility(View.GONE);
                setVideoUrl = true;
            }
            // The whole media area collapses only when neither a picture nor a video was set.
            if(!setASimpleImage && !setVideoUrl) {
                videoHolder.setVisibility(View.GONE);
            }

            // The time text comes from the resource string unless the app configuration supplies a
            // non-null durationText. A computed date range is used only when that text is empty
            // and both dates exist. For example, a config value of "" with both dates set gives
            // the range, and "All weekend" gives that text.
            String eventTime = getString(R.string.durationText);
            AppConfigurations eventArrayConfig = Utils.getConf();
            String tempEventTimeString = null;
            if(eventArrayConfig != null) {
                tempEventTimeString = eventArrayConfig.durationText;
                if(tempEventTimeString != null) {
                    eventTime = tempEventTimeString;
                }
            }

            if(this.timelineData.getOfficialStart() != null && this.timelineData.getOfficialEnd() != null && eventTime.equals("")) {
                this.event_time.setText(durationStringForEvent((SingleEvent) this.timelineData));
            } else if (!eventTime.equals("")) {
                this.event_time.setText(eventTime);
            } else {
                this.event_time.setVisibility(View.GONE);
            }
            // Present parts are joined with ", ". Street "1 Main St", no postal code and country
            // "France" give "1 Main St, France". An empty result hides the row.
            String location = "";

            if(this.timelineData.getStreetAddress() != null ){
                location += this.timelineData.getStreetAddress();
            }
            if(this.timelineData.getPostalCode() != null){
                if(location.length() != 0){
                    location += ", ";
                }
                location += this.timelineData.getPostalCode();
            }
            if(this.timelineData.getCountry() != null && this.timelineData.getCountry().getName() != null){
                if(location.length() != 0){
                    location += ", ";
                }
                location += this.timelineData.getCountry().getName();
            }
            if(location.length() == 0){
                this.event_lay_location.setVisibility(View.GONE);
            }
            else{
                this.event_location.setText(location);
                this.event_lay_location.setVisibility(View.VISIBLE);
                // Same geo: intent as the compact bar, attached each time the header location is
                // shown.
                this.event_lay_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(timelineData.getLocation() != null){

                            String format = String.format(Locale.ENGLISH, "geo:%f,%f",
                                    timelineData.getLocation().getLat(), timelineData.getLocation().getLon());
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(format));
                            if(getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });
            }

            // The arrows are tinted with the theme text colour using MULTIPLY. A colour that
            // cannot be parsed leaves them untinted, but they are still assigned.
            if (this.timelineData.getTheme() != null && this.timelineData.getTheme().getTextColour() != null && !this.timelineData.getTheme().getTextColour().equals("")) {
                Drawable mDrawableBack2 = getActivity().getResources().getDrawable(R.drawable.photoscroll_left_arrow);
                Drawable mDrawableNext2 = getActivity().getResources().getDrawable(R.drawable.photoscroll_right_arrow);
                try {
                    mDrawableBack2.setColorFilter(Color.parseColor(this.timelineData.getTheme().getTextColour()), PorterDuff.Mode.MULTIPLY);
                    mDrawableNext2.setColorFilter(Color.parseColor(this.timelineData.getTheme().getTextColour()), PorterDuff.Mode.MULTIPLY);

                } catch(IllegalArgumentException arg) {
                    // invalid colour: keep the drawables unfiltered
                }
                this.photoscroll_left.setImageDrawable(mDrawableBack2);
                this.photoscroll_right.setImageDrawable(mDrawableNext2);
            }
            // Each arrow background fades from the primary colour to transparent white. Any
            // failure, such as a null theme or an unparsable colour, falls back to the
            // transparent_grey resource. The right arrow uses the opposite direction so that both
            // fade toward the centre.
            int[] colors = new int[2];
            try {
                colors[0] = Color.parseColor(this.timelineData.getTheme().getPrimaryColour());
            } catch(Exception e) {
                colors[0] =  getActivity().getResources().getColor(R.color.transparent_grey);
            }
            colors[1] = Color.parseColor("#00ffffff");
            GradientDrawable shape1 =  new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
            GradientDrawable shape2 =  new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors);

            this.photoscroll_left.setBackground(shape1);
            this.photoscroll_right.setBackground(shape2);

            ArrayList<Images> imgs = this.timelineData.getImages();
            // The gallery is hidden in every case.
            if(imgs.size() == 0 || (imgs.size() == 1 && !isNetworkAvailable()) || ( imgs.size() ==  1 && (this.timelineData.getVideo() == null ||  this.timelineData.getVideo().length() == 0))){

                this.gal.setVisibility(View.GONE);

            } else {
                this.gal.setVisibility(View.GONE);
            }

            ArrayList<NamedLinks> namedLinks = this.timelineData.getNamedLinks();

            Resources r = getResources();
            // Converts dp to pixels: a 10dp padding and a 20dp margin are 20px and 40px at a
            // density of 2.
            int padding = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10,
                    r.getDisplayMetrics()
            );

            int margin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    r.getDisplayMetrics()
            );

            int addition = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    25,
                    r.getDisplayMetrics()
            );


            // One LayoutParams object is shared by every link button, giving centred buttons with
            // equal margins on all sides.
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.setMargins(margin,margin,margin,margin);

            // Clearing first keeps repeated updates from duplicating buttons.
            this.linearLayoutLinks.removeAllViews();

            // One button per named link. A tap opens the link in the in-app web view, titled with
            // the link name and coloured from the theme, which is read at tap time.
            for( final NamedLinks namedLink : namedLinks ){

                com.evlemex.festyvent.tools.Button btn = new com.evlemex.festyvent.tools.Button(getActivity());
                btn.setLayoutParams(params);
                btn.setPadding(padding,padding,padding,padding);
                btn.setText(namedLink.getName());
                btn.setBackgroundColor(0xff000000);    // black background
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                if (Build.VERSION.SDK_INT >= 21) {
                   btn.setLetterSpacing(0.1f);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        WebViewActivity.callUrl(EventTimelineFragment.this.getActivity(),namedLink.getLink(), namedLink.getName(),timelineData.getTheme().getPrimaryColour(),timelineData.getTheme().getTextColour());

                    }
                });
                this.linearLayoutLinks.addView(btn);
            }

            //soundcloud part
            if(this.timelineData.getSoundtrackUrl() != null && !this.timelineData.getSoundtrackUrl().equals("")) {
                // The soundtrack player shows only for a non-empty URL, and the URL is handed to
                // it each time the data is refreshed.
                this.mfsc.setVisibility(View.VISIBLE);
                this.mfsc.setUrl(this.timelineData.getSoundtrackUrl());

            } else {
                this.mfsc.setVisibility(View.GONE);
            }
		}
    }

    /**
     * True only when an active network exists and reports itself connected. It needs an attached
     * activity to reach the system service.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Redraws the header, then the compact bar, then the attendance state, and finally replaces
     * the scroll listener. timelineData must be non-null here, because the location steps
     * dereference it directly.
     */
    private void updateWithEventData() {
        updateHeaderWithEventData();
        String eventTime = getString(R.string.durationText);
        AppConfigurations eventArrayConfig = Utils.getConf();
        String tempEventTimeString = null;
        if(eventArrayConfig != null) {
            tempEventTimeString = eventArrayConfig.durationText;
            if(tempEventTimeString != null) {
                eventTime = tempEventTimeString;
            }
        }
        // The rules match the header, except that the computed range needs a SingleEvent instance.
        // When nothing applies, the compact time keeps its previous text instead of being hidden.
        if(this.timelineData instanceof SingleEvent && this.timelineData.getOfficialStart() != null && this.timelineData.getOfficialEnd() != null && eventTime.equals("")) {
            this.scrolled_time.setText(durationStringForEvent((SingleEvent) this.timelineData));
        } else if (!eventTime.equals("")) {
            this.scrolled_time.setText(eventTime);
        }
        String location = "";
        if(this.timelineData.getStreetAddress() != null ){
            location += this.timelineData.getStreetAddress();
        }
        if(this.timelineData.getPostalCode() != null){
            if(location.length() != 0){
                location += ", ";
            }
            location += this.timelineData.getPostalCode();
        }
        if(this.timelineData.getCountry() != null && this.timelineData.getCountry().getName() != null){
            if(location.length() != 0){
                location += ", ";
            }
            location += this.timelineData.getCountry().getName();
        }
        // When no address parts exist, the compact location is hidden instead of being filled.
        if(location.length() == 0){
            this.event_scrolled_lay_location.setVisibility(View.GONE);
        }
        else{
            this.scrolled_location.setText(location);
        }
        updateGoing();

		boolean isProgramme = getProgrammeStatus();

        if(isProgramme){
                this.event_lay_unlock.setVisibility(View.GONE);
                this.going_scrolled.setVisibility(View.INVISIBLE);
        }

		// The old listener is removed before the new one is added, so exactly one scroll listener
		// is active for this fragment.
		if (scrollChangedListener != null) {
			listView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
		}
		scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// top is how far the first visible row sits above the list padding. It is negative
				// once the header starts scrolling off.
				int firstVisItem = listView.getFirstVisiblePosition();
				View partialTopMostItem = listView.getChildAt(0);
				int top;
				if (partialTopMostItem == null) {
					top = 0;
				} else {
					top = partialTopMostItem.getTop() - listView.getPaddingTop();
				}

                int videoViewHeight =  videoWrapper != null ? videoWrapper.getHeight() : 0;
				// The threshold is the negative combined height of the white box and the video.
				// With heights of 600 and 400 the threshold is -1000: a header top of -900 keeps
				// the bar hidden, while -1100 shows it.
				int minVal = 0 - timeline_whitebox_holder.getHeight() - videoViewHeight;

                // While the header is still on screen the scrolled bar stays hidden.
				if(firstVisItem == 0 && top > minVal) {
                   event_scrolled_lay.setVisibility(View.INVISIBLE);
                } else {
                    // In programme mode the compact bar never appears.
                    if(!getProgrammeStatus()){
                        event_scrolled_lay.setVisibility(View.VISIBLE);
                    }
                }
                // The handle reappears only when the drawer is enabled and the offset moved since
                // the last call. lastTop records that offset.
                if(timelineData != null && timelineData.getTheme() != null && timelineData.getTheme().isSponsorDrawerEnabled() && top != lastTop) {
					sponsorDrawer.showHandle();
					lastTop = top;
				}
			}
		};
		listView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
		
    }


    /**
     * method locks and unlocks the padlock to show if user
     * is attending an event
     */
    private void updateGoing() {

        // Only single events get the attendance UI; anything else hides both the switch row and
        // the going icon.
        if(this.timelineData instanceof SingleEvent ) {
            this.going_scrolled.setVisibility(View.VISIBLE);
            this.event_lay_unlock.setVisibility(View.VISIBLE);

            // The user is re-read from the sticky store on every call, so it reflects the latest
            // login even when the field was stale.
            this.user = EventBus.getDefault().getStickyEvent(ServerUser.class);
            if (this.user != null && this.timelineData != null) {

                if (this.user.isAttending((SingleEvent)this.timelineData)) {
                    // An attended event whose end is not after now counts as past. It gets the
                    // visited icon, and the going icon is disabled so that tapping it cannot
                    // withdraw attendance. An end in the future gives the going icon instead.
                    if (this.timelineData.getOfficialEnd()!= null && !this.timelineData.getOfficialEnd().after(new Date())) {
                        this.event_unlock_switch.setChecked(true);
                        this.going_scrolled.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.event_visited));
                        this.event_lay_unlock.setVisibility(View.VISIBLE);
                        this.going_scrolled.setVisibility(View.VISIBLE);
                        this.going_scrolled.setEnabled(false);
                    } else {
                        this.event_unlock_switch.setChecked(true);
                        this.going_scrolled.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.event_going_odark));
                    }
                    // setChecked(true) above re-enters the switch listener. Because the user is
                    // attending, that re-entry posts nothing.
                    View.OnClickListener orderButtonClicked = new View.OnClickListener() {
                        public void onClick(View myView) {
                            EventBus.getDefault().post(new EventNotGoing((SingleEvent)timelineData));
                        }
                    };
                    this.going_scrolled.setOnClickListener(orderButtonClicked);
                } else {
                    this.going_scrolled.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.event_going_gray));
                    this.event_unlock_switch.setChecked(false);

                    View.OnClickListener orderButtonClicked = new View.OnClickListener() {
                        public void onClick(View myView) {
                            // If the user once accepted calendar use in preferences but either
                            // calendar permission is now missing, both are requested with code 4,
                            // on Android M and later only. Otherwise EventGoing is posted. Below M
                            // this branch does nothing.
                            if(getActivity().getSharedPreferences("sharedPrefs",0).getBoolean(getActivity().getString(R.string.calendar_permission_accepted),false) && (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) ){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{android.Manifest.permission.READ_CALENDAR,android.Manifest.permission.WRITE_CALENDAR},
                                            MY_PERMISSIONS_REQUEST_CALENDAR);
                                }
                            } else {
                                EventBus.getDefault().post(new EventGoing((SingleEvent) timelineData));
                            }

                        }
                    };
                    this.going_scrolled.setOnClickListener(orderButtonClicked);
                }
            }
            else {
                this.going_scrolled.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.event_going_gray));
                this.event_unlock_switch.setChecked(false);

                View.OnClickListener orderButtonClicked = new View.OnClickListener() {
                    public void onClick(View myView) {
                        // Same permission check for a logged-out user, using code 5. When the
                        // check passes, the tap opens the login screen instead of posting
                        // attendance.
                        if(getActivity().getSharedPreferences("sharedPrefs",0).getBoolean(getActivity().getString(R.string.calendar_permission_accepted),false) && (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) ){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{android.Manifest.permission.READ_CALENDAR,android.Manifest.permission.WRITE_CALENDAR},
                                        MY_PERMISSIONS_REQUEST_CALENDAR_LOGIN);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(), LoginUserActivity.class);
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                };
                this.going_scrolled.setOnClickListener(orderButtonClicked);
            }

        }
        else {
            this.going_scrolled.setVisibility(View.GONE);
            this.event_lay_unlock.setVisibility(View.GONE);
        }
    }


    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user){
        // Called on the main thread, including once with the latest sticky user right after
        // registering.
        this.user = user;
        updateGoing();
    }

    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YoutubeRetryLoad eventObj) {
        // Reruns the header update so that the video setup is tried again, for example after
        // connectivity returns.
        updateHeaderWithEventData();

    }
    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout eventObj){
        // Clearing the user makes updateGoing fall back to the sticky store, and it shows the
        // logged-out state when no ServerUser remains there.
        this.user = null;
        updateGoing();
    }

    /**
     * Updates the going box after an attendance change succeeded.
     */
    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final EventGoingSuccess eventGoingSuccess) {
        // The success event carries nothing this method reads; updateGoing pulls the current user
        // and attendance state again.
        updateGoing();
    }

    /**
     * Runs on a background thread. The feed items are copied, so inserting ads never alters the
     * feed's own list. Only the adapter update moves to the UI thread.
     */
    @Subscribe(sticky=true,threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final SocialFeed eventObj) {

        final ArrayList<SocialItem> objects = new ArrayList<SocialItem>(eventObj.getItems());
        addAds(objects);

        final android.app.Activity activity = getActivity();
        // A detached fragment drops the feed rather than touching views that may no longer exist.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The list's adapter is the header wrapper created by addHeaderView, so the
                // TimelineListAdapter has to be unwrapped first.
                HeaderViewListAdapter wrapper = (HeaderViewListAdapter) listView.getAdapter();
                ((TimelineListAdapter)wrapper.getWrappedAdapter()).setObjects(objects);
            }
        });
    }

    /**
     * Inserts the shuffled sponsor ads into the social feed at every fourth position.
     */
    private void addAds(ArrayList<SocialItem> objects) {

        // Outside programme mode, with no data yet, the sticky SingleEvent is taken. A feed that
        // arrives before the event handler still gets its ads.
        if (!(this.timelineData != null || getProgrammeStatus())) {

            this.timelineData = EventBus.getDefault().getStickyEvent(
                    SingleEvent.class);
        }

        if (this.timelineData == null) {
            return;
        }
        // The sponsor list is shuffled in place, so the order of the ads changes with each feed.
        ArrayList ads = this.timelineData.getSponsorsWithAds();

        Collections.shuffle(ads);
        // The limit ii stays at the original item count while the list grows, so each ad is
        // followed by three original items. With 10 items and 2 ads, the ads go in at indices 3
        // and 7. With 10 items and 5 ads, only the first two fit before i reaches 11.
        for (int i = 3, ii = objects.size(), j = 0, jj = ads.size(); i < ii
                && j < jj; i += 4, j++) {
            ((ArrayList) objects).add(i, ads.get(j));
        }
    }

    /**
     * Logs through a FirebaseAnalytics instance fetched from the activity, not through the field,
     * and also through Flurry. It then hides the sponsor drawer.
     */
    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YoutubeVideoStarted videoStarted) {
        // Log this as an analytics event.
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Watching the video on the Timeline screen");
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "The Timeline Video URL is: " + ( ( this.timelineData != null && this.timelineData.getVideo() != null ) ? this.timelineData.getVideo() : ""));
        firebaseBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "VIDEO");
        FirebaseAnalytics.getInstance(getActivity()).logEvent("TIMELINE_VIDEO",firebaseBundle);

        FlurryAgent.logEvent("Watching the video on the Timeline screen");

        sponsorDrawer.setVisibility(View.GONE);
    }

    /**
     * True only when the arguments hold "programmeFragment" set to true. Missing arguments mean
     * event mode.
     */
    private boolean getProgrammeStatus() {

        boolean isProgramme = false;
        if(getArguments() != null) {
            Bundle extras = this.getArguments();
            if (extras.getBoolean("programmeFragment", false)) {
                isProgramme = true;
            }
        }
        return isProgramme;
    }
    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleEvent timelineData) {
    	// A programme-mode fragment ignores single events. In event mode the data is applied, and
    	// sponsors come from the event source or hide the drawer when there are none.
    	boolean isProgramme = getProgrammeStatus();
    	if(!isProgramme) {
	        this.timelineData = timelineData;
	        updateWithEventData();
	        if(timelineData.getSponsors().size() > 0){
	            this.sponsorDrawer.setSponsorsSource(SponsorSlidingDrawer.SponsorsSource.EVENT);
	            this.sponsorDrawer.init();
	        } else {
	            this.sponsorDrawer.setVisibility(View.GONE);
	        }

            // Only the first ticket URL is used. The theme must be non-null here, because its
            // colours are read without a check.
            if(timelineData.getTicketUrls() != null && timelineData.getTicketUrls().size() > 0 ) {
                this.btnTickets.setVisibility(View.VISIBLE);
                String color = timelineData.getTheme().getPrimaryColour();
                String color1 = timelineData.getTheme().getSecondaryColour();
                String color2 = timelineData.getTheme().getTextColour();
                String ticketURL = timelineData.getTicketUrls().get(0);
                setTicketsBtn(color,color1,color2, ticketURL);

            } else {
                this.btnTickets.setVisibility(View.GONE);
            }

    	}
	}

    @Subscribe(sticky=true,threadMode = ThreadMode.MAIN)
    public void onEventMainThread(com.evlemex.festyvent.model.programme.Programme timelineData) {
        boolean isProgramme = getProgrammeStatus();
        if(isProgramme) {
            this.timelineData = timelineData;
            // The programme gets the same treatment as an event, except that the time row is
            // always hidden and sponsors come from the series source.
            this.event_time_holder.setVisibility(View.GONE);
            updateWithEventData();
            if(timelineData.getSponsors().size() > 0){
                this.sponsorDrawer.setSponsorsSource(SponsorSlidingDrawer.SponsorsSource.SERIES);
                this.sponsorDrawer.init();
            } else {
                this.sponsorDrawer.setVisibility(View.GONE);
            }

            if(timelineData.getTicketUrls() != null && timelineData.getTicketUrls().size() > 0) {
                this.btnTickets.setVisibility(View.VISIBLE);
                String color = timelineData.getTheme().getPrimaryColour();
                String color1 = timelineData.getTheme().getSecondaryColour();
                String color2 = timelineData.getTheme().getTextColour();
                String ticketURL = timelineData.getTicketUrls().get(0);
                setTicketsBtn(color,color1,color2,ticketURL);

            } else {
                this.btnTickets.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The background uses the secondary colour, or a fixed fallback when that is empty. The text
     * colour changes only when given. A non-empty but malformed colour makes Color.parseColor
     * throw IllegalArgumentException.
     */
    private void setTicketsBtn(String color, String color1, String color2, final String ticketURL){
        if(color1 != null && ! color1.equals("")) {
            this.btnTickets.setBackgroundColor(Color.parseColor(color1));
        } else {
            this.btnTickets.setBackgroundColor(Color.parseColor("#8c0032"));
        }
        if(color2 != null && ! color2.equals("")) {
            this.btnTickets.setTextColor(Color.parseColor(color2));
        }
        final String finalColor = color;
        final String finalColor2 = color2;

        // A tap opens the ticket URL in the in-app web view, under the tickets header string, with
        // the primary and text colours.
        this.btnTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               WebViewActivity.callUrl(getActivity(), ticketURL, getString(R.string.web_tickets_header), finalColor, finalColor2);
            }
        });
    }
    /**
     * Formats in the event's own time zone, and only the start time is printed. The same day gives
     * "dd MMMM yyyy" plus the start time. Different days in the same month give "dd-dd MMMM yyyy",
     * for example days 5 and 7 give "05-07 <month> <year> <time>". Different months use "dd MMM"
     * for the start.
     */
    private String durationStringForEvent(SingleEvent singleEvent) {
        TimeZone tz = TimeZone.getTimeZone(singleEvent.getTz());
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy");
        df.setTimeZone(tz);

        SimpleDateFormat tf = new SimpleDateFormat("HH:mm");
        // The time pattern follows the device's 12-hour or 24-hour setting: "HH:mm" gives 18:00,
        // while "h:mma" gives 6:00PM in the default locale.
        if(!DateFormat.is24HourFormat(getActivity())){
            tf = new SimpleDateFormat("h:mma");
        }
        tf.setTimeZone(tz);

        if(sameDate(singleEvent.getOfficialStart(), singleEvent.getOfficialEnd(), tz, Calendar.DAY_OF_YEAR)){
            return df.format(singleEvent.getOfficialStart()) + " " + tf.format(singleEvent.getOfficialStart());
        }
        SimpleDateFormat sf;
        if(sameDate(singleEvent.getOfficialStart(), singleEvent.getOfficialEnd(), tz, Calendar.MONTH)){
            sf = new SimpleDateFormat("dd");
        }
        else{
            sf = new SimpleDateFormat("dd MMM");
        }
        sf.setTimeZone(tz);
        return sf.format(singleEvent.getOfficialStart()) + "-" + df.format(singleEvent.getOfficialEnd()) + " " + tf.format(singleEvent.getOfficialStart());
    }
    /**
     * Compares the year and one field in the given zone, so DAY_OF_YEAR means the same calendar
     * day and MONTH means the same month. Setting the zone after setTime keeps the instant and
     * recomputes the fields, and null dates throw.
     */
    private boolean sameDate(Date d1, Date d2, TimeZone tz, int field){
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();

        c1.setTime(d1);
        c1.setTimeZone(tz);
        c2.setTime(d2);
        c2.setTimeZone(tz);

        return (c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR) && c1.get(field)==c2.get(field));
    }
}
