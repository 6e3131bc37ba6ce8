/*
 * Shows a detail page for a sponsor, an artist or a performance, taken from an event held as a
 * sticky EventBus event. onCreate reads the ids and the type from the intent extras and picks the
 * event object. setEventData then appends views in a fixed order to one vertical LinearLayout:
 * images, title and bio, video, SoundCloud, link buttons, a row of social icons, artist cells, the
 * artist's appearances and a "going" cell. The activity is registered on EventBus from onStart to
 * onStop, and its subscribers react to user changes, navigation requests, Spotify login and player
 * events. A global player bar is shown from the Spotify service state. State shared between
 * methods includes singleEvent, performanceLineupStage, goingImage, performerHolders,
 * radioGroupsMap, currentPlaying and the two theme colours.
 */
package com.evlemex.festyvent.view.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Artists;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.SpotifyAccessTokenCallback;
import com.evlemex.festyvent.model.event.SpotifyLogin;
import com.evlemex.festyvent.model.event.URL;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.model.spotify.SpotifyEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.CustomTypefaceSpan;
import com.evlemex.festyvent.tools.PerformanceLineupStage;
import com.evlemex.festyvent.tools.PermissionsUtils;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.AttendableEvent;
import com.evlemex.festyvent.tools.bus.EventBackToMerch;
import com.evlemex.festyvent.tools.bus.ImagesWrapper;
import com.evlemex.festyvent.tools.bus.OpenMapOnSponsorPin;
import com.evlemex.festyvent.tools.bus.OpenNoPremiumDialogPerformanceActivity;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.listviewItems.PerformerHolder;
import com.evlemex.festyvent.view.gallery.GalleryActivity;
import com.evlemex.festyvent.view.individualViews.ContactPermissionView;
import com.evlemex.festyvent.view.individualViews.MyFestivalSoundCloud;
import com.evlemex.festyvent.view.individualViews.VideoWrapper;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.webview.WebViewActivity;
import com.flurry.android.FlurryAgent;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.Metadata;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import kaaes.spotify.webapi.android.models.Track;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every page element is added at runtime to the LinearLayout held in linearLayout, so what appears
 * and in what order depends only on the order of the add* calls in setEventData.
 */
public class PerformanceNewViewActivity extends AppCompatActivity {

    /**
     * Id of a sponsor when type is "sponsor", otherwise of a performance. It is read from the
     * extra "performance_id" with a default of 0, and the map icon's delayed OpenMapOnSponsorPin
     * event also uses it.
     */
    private Long performance_id;
    /**
     * Only the exact value "sponsor" selects the sponsor branch of setEventData. The default ""
     * and any other extra value lead to the artist or performance branches.
     */
    private String type = "";
    private ImageView imageView;
    private ImageView backgroundImage;
    private LinearLayout linearLayout;
    private ImageView goingImage;
    private Context context;
    /**
     * Declared as TypedEvent, but the performance branch, addArtistCells and addGoingCell cast it
     * to SingleEvent, so those paths need a SingleEvent instance. addPerformancesOfPerformer
     * checks for that exact class before it does anything.
     */
    private TypedEvent singleEvent;
    /**
     * Set from the sticky PerformanceLineupStage when a performance is shown. It is kept so that a
     * later ServerUser event can recompute the going icon for the same lineup.
     */
    private PerformanceLineupStage performanceLineupStage;
    /**
     * Defaults to -1 when no extra is given. Only a value greater than zero switches setEventData
     * to the artist view.
     */
    private long performer_id = -1L;

    /**
     * Rows built by addPerformancesOfPerformer, which replaces the list on each call. Every
     * ServerUser event calls refresh on each of them so their attendance state follows the user.
     */
    private ArrayList<PerformerHolder> performerHolders = new ArrayList<>();

    /**
     * Number of lines the bio shows while collapsed. It is passed to makeTextViewResizable both at
     * first display and each time the text is collapsed again.
     */
    int maxLines = 7;

    // primary and text colors for dynamic buttons
    private String primaryColor;
    /**
     * Both colours are filled by setColor before any button exists, and they are passed to every
     * WebViewActivity.callUrl call made from this screen.
     */
    private String textColor;
    /**
     * Maps a URL's index in the sponsor URL list to its RadioGroup. A button's click handler looks
     * up its own group through this map by the same index.
     */
    private HashMap<Integer, RadioGroup> radioGroupsMap;

    /**
     * Passed to AuthenticationClient.openLoginActivity. onActivityResult does not compare it and
     * treats every result as an authentication response.
     */
    protected static final int REQUEST_CODE = 1337;
    /**
     * REDIRECT_URI and CLIENT_ID are static and are loaded from string resources in onCreate. Both
     * login paths and the player Config read them, so these paths only work after onCreate has
     * run.
     */
    protected static String REDIRECT_URI;
    protected static String CLIENT_ID;

    /**
     * Looked up lazily by showGlobalPlayer and null until then. The delayed hide in
     * onEvent(PlayerEvent) checks it for null before animating.
     */
    protected  LinearLayout globalPlayerLayout;

    /**
     * Holds the one-song playlist picked while the user was logged out of Spotify. The
     * SpotifyAccessTokenCallback handler replays it once a token arrives.
     */
    private CurrentPlaying currentPlaying;

    /**
     * An image listener with empty callbacks, used for featured images. Background images get a
     * fresh AnimateFirstDisplayListener instead.
     */
    private ImageLoadingListener listener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * Sticky events are delivered at registration, so the sticky subscribers below (ServerUser,
     * CurrentPlaying, ChangeSpotifyUi and the rest) run again each time the screen starts.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Events that are not sticky and are posted while the screen is stopped do not reach this
     * activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so the hand-built layout only has to handle one
        // orientation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_performance_new_view);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_left_);

        // Reloaded from resources on every creation because the fields are static and shared by
        // all instances.
        CLIENT_ID = getResources().getString(R.string.spotify_client_id);
        REDIRECT_URI = getResources().getString(R.string.spotify_redirect_uri);

        context = this;
        ImageButton closeButton = (ImageButton) findViewById(R.id.performance_back_button);
        imageView = (ImageView) findViewById(R.id.performance_image);
        linearLayout = (LinearLayout) findViewById(R.id.performance_linear_layout);
        backgroundImage = (ImageView) findViewById(R.id.performance_background_image);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right_);
            }
        });

        // getLong is called on the extras directly, so callers must start this activity with an
        // extras bundle.
        final Bundle extras = getIntent().getExtras();
        performance_id = extras.getLong("performance_id", 0L);
        performer_id = extras.getLong("performer_id", -1L);

        // The type is replaced only when the extra exists, so without it the field keeps "" and
        // the non-sponsor branch is taken.
        if (extras.getString("type") != null) {
            type = extras.getString("type");
        }

        singleEvent = (TypedEvent) EventBus.getDefault().getStickyEvent(SingleEvent.class);

        // Outside the silver app, the sticky Programme is used when there is no SingleEvent or
        // when ApplicationLevel reports top level. Because of short-circuiting, a sticky
        // ApplicationLevel must exist whenever a SingleEvent is present.
        if (!FestyventApplication.isSilverApp()) {
            if (singleEvent == null || EventBus.getDefault().getStickyEvent(ApplicationLevel.class).isTopLevel()) {
                singleEvent = EventBus.getDefault().getStickyEvent(Programme.class);
            }
        }

        // The event passed here may be null. The sponsor branch and the other branches each check
        // for that before building anything.
        setEventData(singleEvent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every result is parsed as a Spotify authentication response, because the request code is
        // not checked.
        final AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, intent);
        // On a token, a player is built from the token and CLIENT_ID. Once it is ready, a
        // SpotifyAccessTokenCallback with the token and the player is posted, and this activity's
        // own subscriber replays any pending song.
        if (response.getType() == AuthenticationResponse.Type.TOKEN) {
            // the screens that build the player (MainViewsActivity) are stopped under this one: build it here
            Spotify.getPlayer(new Config(this, response.getAccessToken(), CLIENT_ID), this, new SpotifyPlayer.InitializationObserver() {
                @Override
                public void onInitialized(SpotifyPlayer player) {
                    EventBus.getDefault().post(new SpotifyAccessTokenCallback(response.getAccessToken(), player));
                }

                // An initialization failure gives the user no feedback and posts nothing.
                @Override
                public void onError(Throwable throwable) {
                }
            });
        } else if (response.getError() != null && response.getError().equals("OFFLINE_MODE_ACTIVE")) {
            showNoInternet(R.string.spotify_app_offline);
        } else if (response.getError() != null) {
            showNoInternet(R.string.no_internet);
        }
    }

    /**
     * add all radibuttons for a sponsor
     *
     * @param urls : array containing all urls and their options for a sponsor
     */
    private void addRadioButtons(ArrayList<URL> urls) {
        // The map is recreated on each call, so only the groups from the latest call can be
        // reached by button clicks.
        radioGroupsMap = new HashMap<>();

        // The font is loaded from assets as customFontName plus "-Regular.ttf", and only when that
        // resource is non-empty. Otherwise the radio buttons keep their default typeface.
        Typeface font = null;
        if (context.getResources().getString(R.string.customFontName) != null && !context.getResources().getString(R.string.customFontName).equals("")) {
            font = Typeface.createFromAsset(context.getResources().getAssets(), context.getResources().getString(R.string.customFontName) + "-Regular.ttf");
        }

        // Each URL adds exactly one button, in list order. A URL with options first gets its
        // RadioGroup placed directly above its button, and that button is told to read the group.
        for (int urlIndex = 0; urlIndex < urls.size(); urlIndex++) {
            final URL url = urls.get(urlIndex);
            if (url.getOptions() != null && url.getOptions().size() != 0) {
                RadioGroup radiogroup = new RadioGroup(this);

                LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layout_params.setMarginStart(toDp(35));
                radiogroup.setLayoutParams(layout_params);
                radiogroup.setOrientation(RadioGroup.VERTICAL);

                for (int i = 0; i < url.getOptions().size(); i++) {
                    final RadioButton radiobutton = new com.evlemex.festyvent.tools.RadioButton(this);
                    radiobutton.setPadding(10, 0, 0, 0);
                    radiobutton.setText(url.getOptions().get(i).getOption());
                    // The view id equals the option's position, and the button later uses the
                    // checked id as an index into getOptions. For options [A, B, C], choosing B
                    // gives id 1, which selects options.get(1). Ids repeat across groups, but each
                    // lookup stays inside one group.
                    radiobutton.setId(i);
                    if (font != null) {
                        radiobutton.setTypeface(font);
                    }
                    radiobutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    radiogroup.addView(radiobutton);
                }

                // Starts with nothing selected, so getCheckedRadioButtonId returns -1 until the
                // user picks an option, and the button answers with a toast.
                radiogroup.clearCheck();
                // The tag and the map key are both urlIndex, the same value addButton receives as
                // groupIndex.
                radiogroup.setTag(urlIndex);
                radioGroupsMap.put(urlIndex, radiogroup);

                linearLayout.addView(radiogroup);
                addButton(url, urlIndex, true);
            } else {
                addButton(url, urlIndex, false);
            }
        }
    }

    /**
     * add a button dynamically
     *
     * @param url         url object which contains link and name
     * @param groupIndex  corresponding radio groupIndex index for this button
     * @param isUnderRadio whether the button belongs to a radio group of options
     */
    private void addButton(final URL url, final int groupIndex, final boolean isUnderRadio) {
        // Builds a fixed 150 by 50 dp button, centred, with 15 dp above and below, and appends it
        // to the page at once, right after any group added before it.
        LinearLayout.LayoutParams layout_params_button = new LinearLayout.LayoutParams(toDp(150), toDp(50));
        layout_params_button.gravity = Gravity.CENTER_HORIZONTAL;
        layout_params_button.setMargins(0, toDp(15), 0, toDp(15));

        Button button = new Button(context);
        button.setLayoutParams(layout_params_button);
        button.setPadding(toDp(5), toDp(5), toDp(5), toDp(5));
        button.setText(url.getName());
        button.setBackgroundColor(Color.BLACK);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        // setLetterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            button.setLetterSpacing(0.15f);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A button under a radio group needs a chosen option and the stored email
                // permission. Any other button opens its own link straight away, with the URL name
                // as title.
                if (isUnderRadio && radioGroupsMap != null && radioGroupsMap.containsKey(groupIndex)) {
                    RadioGroup rg = radioGroupsMap.get(groupIndex);
                    if (rg != null) {
                        int checkedId = rg.getCheckedRadioButtonId();

                        if (checkedId == -1) {
                            Toast.makeText(context, "Please select one of the options before clicking the button", Toast.LENGTH_LONG).show();
                        } else {
                            // The flag is read from the "sharedPrefs" file and defaults to false,
                            // so the permission popup appears until some other code stores true.
                            if (getSharedPreferences("sharedPrefs", MODE_PRIVATE).getBoolean("email_permission_accepted", false)) {

                                // Opens the chosen option's link with the option text as title.
                                // Only this path passes the extra true argument.
                                WebViewActivity.callUrl(context, url.getOptions().get(checkedId).getLink(), url.getOptions().get(checkedId).getOption(), primaryColor, textColor, true);
                            } else {
                                openEmailPopup();
                            }
                        }
                    }

                } else {
                    WebViewActivity.callUrl(context, url.getLink(), url.getName(), primaryColor, textColor);
                }
            }
        });
        linearLayout.addView(button);
    }

    /**
     * Asks for email contact permission. The positive button fetches permission data with argument
     * 3 and, when it is non-null, opens ContactPermissionView with that data and from_menu set to
     * true. Both buttons then cancel the dialog.
     */
    private void openEmailPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogBlackButtons);
        builder.setMessage("Please give permission for us to contact you via email so that we can notify you if you are a winner of the competition");
        builder.setCancelable(true);
        builder.setPositiveButton(
                "Notifications",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // A null result means no contact screen opens, yet the dialog is still
                        // cancelled below.
                        String dataString = PermissionsUtils.getPermissionData(3);
                        if (dataString != null) {
                            Intent contactIntent = new Intent(context, ContactPermissionView.class);
                            contactIntent.putExtra("data", dataString);
                            contactIntent.putExtra("from_menu", true);
                            context.startActivity(contactIntent);
                        }
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Chooses one of four layouts: sponsor; artist when performer_id is positive; or a performance
     * with zero, one or several artists. The local listener declared here hides the field of the
     * same name, so background images animate their first display while featured images use the
     * empty field listener.
     */
    public void setEventData(TypedEvent singleEvent) {
        AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
        // Runs first so primaryColor and textColor are set before any button or radio option is
        // built.
        setColor(singleEvent);
        if (type.equals("sponsor")) {
            final Sponsors sponsor;

            // The sponsor is found by performance_id. With no event or no matching sponsor,
            // nothing below the fixed header is added.
            if (singleEvent != null && (sponsor = singleEvent.getSponsor(performance_id)) != null) {

                String sponsorName = sponsor != null ? sponsor.getName() : "";
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing Sponsor/Merch: " + sponsorName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing a Sponsor or Merch item");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SPONSORS");
                FirebaseAnalytics.getInstance(this).logEvent("PARTNER_VIEW", bundle);
                FlurryAgent.logEvent("Viewing a sponsor profile page");


                // Stays null unless the sponsor has a SPONSOR_BACKGROUND image, in which case no
                // background load starts.
                String backgroundImageUrl = null;

                if (sponsor.getImage("SPONSOR_BACKGROUND") != null) {
                    backgroundImageUrl = sponsor.getImage("SPONSOR_BACKGROUND").getUri();
                }
                if (backgroundImageUrl != null) {
                    CustomImageWrapper.displayImage(backgroundImageUrl, backgroundImage, true, listener, null, null);
                }

                if (sponsor.getImage("FEATURED_IMAGE") != null) {
                    CustomImageWrapper.displayImage(sponsor.getImage("FEATURED_IMAGE").getUri(), imageView, true, this.listener, null, null);
                }
                // Title and bio default to "", which addTitleAndBio skips, so a sponsor without a
                // name or description shows neither.
                String title = "";
                String bio = "";

                if (sponsor.getName() != null) {
                    title = sponsor.getName();
                }
                if (sponsor.getDescription() != null) {
                    bio = sponsor.getDescription();
                }
                addTitleAndBio(title, bio);

                // add videos
                ArrayList<URL> videoUrls;
                // Only the first video-like URL is shown. getVideoUrls is called only after the
                // list is known to be non-null and non-empty.
                if (sponsor.getUrls() != null && sponsor.getUrls().size() > 0 && (videoUrls = getVideoUrls(sponsor.getUrls())) != null && videoUrls.size() > 0) {
                    addVideo(videoUrls.get(0));
                }

                // Link buttons need a non-empty getUrl(). If any URL has options, all URLs go
                // through addRadioButtons. Otherwise plain buttons are added only when the first
                // URL has a non-empty name, and getOtherUrls leaves out video, SoundCloud, Spotify
                // and pin links.
                if (sponsor.getUrl() != null && !sponsor.getUrl().isEmpty()) {
                    if (sponsorHasUrlOptions(sponsor.getUrls())) {
                        addRadioButtons(sponsor.getUrls());
                    } else if (sponsor.getUrls() != null && !sponsor.getUrls().isEmpty() && sponsor.getUrls().get(0).getName() != null && !sponsor.getUrls().get(0).getName().isEmpty()) {
                        addButtons(getOtherUrls(sponsor.getUrls()));
                    }
                }
                // With no gallery or handles, the social row for a sponsor can only hold a Spotify
                // icon or a map icon taken from its URLs.
                addSocial(null, null, null, null, sponsor.getUrls());
            }

        } else {
            // The artist and performance views both need an event; without one the page stays
            // empty.
            if (this.singleEvent == null) return;
            // A positive performer_id shows a single artist. A value of 0 or -1 falls through to
            // the performance lookup by performance_id.
            if (this.performer_id > 0) {

                final Artist artist = this.singleEvent.getArtist(this.performer_id);

                if (artist == null)
                    return;

                // The artist's background string is used directly, and it is skipped when null or
                // empty.
                if (artist.getBackground()!=null && !artist.getBackground().isEmpty())
                    CustomImageWrapper.displayImage(artist.getBackground(), backgroundImage, true, listener, null, null);
                if (artist.getImage("FEATURED_IMAGE") != null) {
                    CustomImageWrapper.displayImage(artist.getImage("FEATURED_IMAGE").getUri(), imageView, true, this.listener, null, null);
                }

                // The order of these calls is the order of the sections on screen: title and bio,
                // video, SoundCloud, link buttons, social row, then appearances.
                addTitleAndBio(artist.getName(), artist.getBio());
                addVideo(artist);
                addSoundCloud(artist);
                addButtons(getOtherUrls(artist.getUrls()));
                addSocial(artist.getMediaImages(0), artist.getFbUrl(), artist.getTwitterUrl(), artist.getInstagramHandle(), artist.getUrls());
                // add the appearences for this artist
                ArrayList<AttendableObject> associations = singleEvent.getAttendableObjects(artist);
                addPerformancesOfPerformer(associations);

                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing artist: " + artist.getName());
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing an Artist");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "ARTIST");
                FirebaseAnalytics.getInstance(this).logEvent("ARTIST_VIEW", bundle);

            } else {
                // This cast means the performance view needs the event to be a SingleEvent. A
                // missing performance returns with an empty page.
                final Performances performances = ((SingleEvent) this.singleEvent).getPerformances(performance_id);
                if (performances == null)
                    return;

                // The number of artists picks the layout. With none, only the performance's own
                // data is shown, followed by the going cell.
                if (performances.getArtists().size() == 0) {
                    String title = performances.getName();
                    String bio = performances.getBio();
                    addBackgroundImage(performances);
                    addFeatureImage(performances);
                    addTitleAndBio(title, bio);
                    addButtons(getOtherUrls(performances.getUrls()));
                    addSocial(performances.getMediaImages(0), null, null, null, performances.getUrls());

                    performanceLineupStage = EventBus.getDefault().getStickyEvent(PerformanceLineupStage.class);
                    if (performanceLineupStage != null) {
                        addGoingCell(performanceLineupStage);
                    }
                } else if (performances.getArtists().size() == 1) {
                    // For a single artist, the artist's content replaces the performance's when
                    // the performance has an empty bio and no URLs. The title still comes from the
                    // performance name. getBio() must be non-null for the check.
                    final Artist artist = performances.getArtists().get(0).getArtist();
                    addBackgroundImage(performances);
                    addFeatureImage(performances);
                    if (performances.getBio().equals("") && !socialsPresent(performances) && artist != null) {
                        String title = performances.getName();
                        String bio = artist.getBio();
                        addTitleAndBio(title, bio);
                        addVideo(artist);
                        addSoundCloud(artist);
                        addButtons(getOtherUrls(artist.getUrls()));
                        addSocial(artist.getMediaImages(0), artist.getFbUrl(), artist.getTwitterUrl(), artist.getInstagramHandle(), artist.getUrls());

                        performanceLineupStage = EventBus.getDefault().getStickyEvent(PerformanceLineupStage.class);
                        if (performanceLineupStage != null) {
                            addGoingCell(performanceLineupStage);
                        }
                        firebaseViewingPerformance(title);
                    } else {
                        // Otherwise the performance keeps its own title, bio and buttons. The
                        // social icons mix the performance's gallery with the artist's handles,
                        // and the artist appears as a cell below.
                        String title = performances.getName();
                        String bio = performances.getBio();
                        addTitleAndBio(title, bio);
                        addButtons(getOtherUrls(performances.getUrls()));
                        if (artist != null) {
                            addSocial(performances.getMediaImages(0), artist.getFbUrl(), artist.getTwitterUrl(), artist.getInstagramHandle(), artist.getUrls());
                        }
                        // With displayPrimary true, the primary artist is drawn first and every
                        // non-primary entry follows, so the single artist still gets a cell.
                        addArtistCells(performances, true);

                        performanceLineupStage = EventBus.getDefault().getStickyEvent(PerformanceLineupStage.class);
                        if (performanceLineupStage != null) {
                            addGoingCell(performanceLineupStage);
                        }
                        firebaseViewingPerformance(title);
                    }
                } else if (performances.getArtists().size() > 1) {
                    // With several artists, the primary artist stands in for the performance under
                    // the same empty-bio-and-no-URLs rule used for a single artist.
                    final Artist primaryArtist = performances.getPrimaryArtist();
                    addBackgroundImage(performances);
                    addFeatureImage(performances);
                    if (performances.getBio().equals("") && !socialsPresent(performances) && primaryArtist != null) {
                        String title = performances.getName();

                        // When the performance name differs from the primary artist's name, the
                        // performance name becomes a heading with no bio, followed by the artist's
                        // name with the bio. When the names match, one heading with the bio is
                        // enough.
                        if (!title.equals(primaryArtist.getName())) {
                            addTitleAndBio(title, "");
                            title = primaryArtist.getName();
                            addTitleAndBio(title, primaryArtist.getBio());
                        } else {
                            addTitleAndBio(title, primaryArtist.getBio());
                        }

                        addVideo(primaryArtist);
                        addSoundCloud(primaryArtist);
                        addButtons(getOtherUrls(primaryArtist.getUrls()));
                        addSocial(primaryArtist.getMediaImages(0), primaryArtist.getFbUrl(), primaryArtist.getTwitterUrl(), primaryArtist.getInstagramHandle(), primaryArtist.getUrls());
                        // The primary artist was already shown in full above, so false leaves it
                        // out and only the other artists become cells.
                        addArtistCells(performances, false);

                        // In both several-artist branches, the view is logged to analytics only
                        // when a PerformanceLineupStage is available, together with the going
                        // cell.
                        performanceLineupStage = EventBus.getDefault().getStickyEvent(PerformanceLineupStage.class);
                        if (performanceLineupStage != null) {
                            addGoingCell(performanceLineupStage);
                            firebaseViewingPerformance(title);
                        }
                    } else {
                        String title = performances.getName();
                        String bio = performances.getBio();
                        addTitleAndBio(title, bio);
                        addButtons(getOtherUrls(performances.getUrls()));
                        // Passing null handles means the social row can show only the gallery,
                        // Spotify and map icons from the performance itself.
                        addSocial(performances.getMediaImages(0), null, null, null, performances.getUrls());
                        addArtistCells(performances, true);

                        performanceLineupStage = EventBus.getDefault().getStickyEvent(PerformanceLineupStage.class);
                        if (performanceLineupStage != null) {
                            addGoingCell(performanceLineupStage);
                            firebaseViewingPerformance(title);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any non-null URL has at least one option, which sends all sponsor
     * URLs through addRadioButtons. Returns false for a null or empty list.
     */
    private boolean sponsorHasUrlOptions(ArrayList<URL> urls) {
        if (urls == null || urls.size() == 0) {
            return false;
        }
        for (int i = 0; i < urls.size(); i++) {
            if (urls.get(i) != null && urls.get(i).getOptions() != null && urls.get(i).getOptions().size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The background is chosen in this order: the performance's own background, then the sole
     * artist's (one artist) or the primary artist's (several). When the artists list is null,
     * nothing is loaded. With one artist, that artist entry must hold a non-null Artist.
     */
    private void addBackgroundImage(Performances performances) {
        AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
        if (performances.getArtists() != null) {
            ArrayList<Artists> artists = performances.getArtists();
            String backgroundImageUrl = null;

            if (artists.size() == 0) {
                if (performances.getBackground() != null && !performances.getBackground().isEmpty())
                    backgroundImageUrl = performances.getBackground();
            } else if (artists.size() == 1) {
                if (performances.getBackground() != null && !performances.getBackground().isEmpty())
                    backgroundImageUrl = performances.getBackground();
                else if (artists.get(0).getArtist().getBackground() != null && !artists.get(0).getArtist().getBackground().isEmpty())
                    backgroundImageUrl = artists.get(0).getArtist().getBackground();
            } else {
                if (performances.getBackground() != null && !performances.getBackground().isEmpty())
                    backgroundImageUrl = performances.getBackground();
                else if (performances.getPrimaryArtist() != null && performances.getPrimaryArtist().getBackground() != null && !performances.getPrimaryArtist().getBackground().isEmpty())
                    backgroundImageUrl = performances.getPrimaryArtist().getBackground();
            }

            if (backgroundImageUrl != null)
                CustomImageWrapper.displayImage(backgroundImageUrl, backgroundImage, true, listener, null, null);
        }
    }

    /**
     * Follows the same precedence as addBackgroundImage but for the FEATURED_IMAGE entry. A
     * present image with an empty URI counts as missing, so the next source is tried. Loads use
     * the empty field listener.
     */
    private void addFeatureImage(Performances performances) {
        if (performances.getArtists() != null) {
            ArrayList<Artists> artists = performances.getArtists();
            if (artists.size() == 0) {
                if (performances.getImage("FEATURED_IMAGE") != null && !performances.getImage("FEATURED_IMAGE").getUri().isEmpty())
                    CustomImageWrapper.displayImage(performances.getImage("FEATURED_IMAGE").getUri(), imageView, true, listener, null, null);
            } else if (artists.size() == 1) {
                if (performances.getImage("FEATURED_IMAGE") != null && !performances.getImage("FEATURED_IMAGE").getUri().isEmpty())
                    CustomImageWrapper.displayImage(performances.getImage("FEATURED_IMAGE").getUri(), imageView, true, listener, null, null);
                else if (artists.get(0).getArtist().getImage("FEATURED_IMAGE") != null && !artists.get(0).getArtist().getImage("FEATURED_IMAGE").getUri().isEmpty()) {
                    CustomImageWrapper.displayImage(artists.get(0).getArtist().getImage("FEATURED_IMAGE").getUri(), imageView, true, listener, null, null);
                }
            } else {
                Artist primaryArtist = performances.getPrimaryArtist();
                if (performances.getImage("FEATURED_IMAGE") != null && !performances.getImage("FEATURED_IMAGE").getUri().isEmpty()) {
                    CustomImageWrapper.displayImage(performances.getImage("FEATURED_IMAGE").getUri(), imageView, true, listener, null, null);
                } else if (primaryArtist != null) {
                    if (primaryArtist.getImage("FEATURED_IMAGE") != null && !primaryArtist.getImage("FEATURED_IMAGE").getUri().isEmpty())
                        CustomImageWrapper.displayImage(primaryArtist.getImage("FEATURED_IMAGE").getUri(), imageView, true, listener, null, null);
                }
            }
        }

    }

    /**
     * Stacks PerformerHolder cells vertically with a 20 dp empty divider between them, optionally
     * starting with the primary artist. The container is appended even when it ends up holding no
     * cells.
     */
    private void addArtistCells(Performances performances, boolean displayPrimary) {
        LinearLayout LL = new LinearLayout(context);
        LL.setOrientation(LinearLayout.VERTICAL);
        LL.setDividerDrawable(context.getResources().getDrawable(R.drawable.empty_divider_20dp));
        LL.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        LinearLayout.LayoutParams LL_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LL.setLayoutParams(LL_params);

        SingleEvent singleEvent = (SingleEvent) this.singleEvent;
        if (displayPrimary) {
            Artist primaryArtist;
            if ((primaryArtist = performances.getPrimaryArtist()) != null) {
                PerformerHolder performerHolder = new PerformerHolder(context);
                performerHolder.bindArtist(primaryArtist, singleEvent);
                LL.addView(performerHolder);
            }
        }


        ArrayList<Artists> artists = performances.getArtists();
        // Sorts the list returned by getArtists in place by artist name with String.compareTo.
        // That comparison is case-sensitive, so "Zed" sorts before "alpha". Every entry needs an
        // Artist with a non-null name.
        Collections.sort(artists, new Comparator<Artists>() {
            @Override
            public int compare(Artists artists, Artists t1) {
                return artists.getArtist().getName().compareTo(t1.getArtist().getName());
            }
        });

        for (Artists entry : artists) {

            // Entries flagged primary are always skipped here. When displayPrimary is true the
            // primary artist was already added first, so it never appears twice.
            if (entry.getPrimary()) {
                continue;
            }

            PerformerHolder performerHolder = new PerformerHolder(context);
            performerHolder.bindArtist(entry.getArtist(), singleEvent);
            LL.addView(performerHolder);
        }
        linearLayout.addView(LL);
    }

    /**
     * Shows only the first video-like link among the artist's URLs. Artists without URLs get no
     * video.
     */
    private void addVideo(Artist artist) {
        if (artist.getUrls() != null && getVideoUrls(artist.getUrls()).size() > 0) {
            addVideo(getVideoUrls(artist.getUrls()).get(0));
        }
    }

    /**
     * Adds a YouTube thumbnail with a play icon. A tap swaps in an embedded player. Links that are
     * null are ignored.
     */
    private void addVideo(final URL url) {
        if (url == null || url.getLink() == null)
            return;
        final VideoWrapper videoWrapper = new VideoWrapper(context);
        videoWrapper.setAutoplay(false);

        final RelativeLayout videoLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.performance_video_wrapper, null);
        YouTubeThumbnailView yt = (YouTubeThumbnailView) videoLayout.findViewById(R.id.performance_video_item_video_thumbnail);
        yt.setVisibility(View.VISIBLE);

        // The thumbnail view is initialized with the api_key string resource. If initialization
        // fails, nothing is drawn and no error is shown.
        yt.initialize(context.getResources().getString(R.string.api_key), new YouTubeThumbnailView.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                final String videoId = getVideoId(url.getLink());
                youTubeThumbnailLoader.setVideo(videoId);
                youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                    @Override
                    public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                        // Each loader serves this one thumbnail, so it is released as soon as the
                        // thumbnail loads or fails.
                        youTubeThumbnailLoader.release();
                    }

                    @Override
                    public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                        youTubeThumbnailLoader.release();
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });

        // The hidden frame is shown and the play icon hidden. The wrapper is then stopped and
        // detached from any earlier parent before being added, because a view that still has a
        // parent cannot be added to another one. Finally it is given the link.
        yt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameLayout framelayout = (FrameLayout) videoLayout.findViewById(R.id.performance_video_item_video_wrapper);
                framelayout.setVisibility(View.VISIBLE);
                framelayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                ImageView icon = (ImageView) videoLayout.findViewById(R.id.performance_video_item_video_play_image);
                icon.setVisibility(View.GONE);
                videoWrapper.stopVideo();
                if (videoWrapper.getParent() != null) {
                    ((FrameLayout) videoWrapper.getParent()).removeView(videoWrapper);
                }
                framelayout.addView(videoWrapper);
                videoWrapper.setUrl(url.getLink(), getFragmentManager(), null, null);
            }
        });
        // The video block is placed with 25 dp of space above and below.
        LinearLayout.LayoutParams LL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LL.setMargins(0, toDp(25), 0, toDp(25));
        linearLayout.addView(videoLayout, LL);
    }

    /**
     * Prefers the first soundcloud.com link among the artist's URLs and falls back to
     * getSoundcloudUrl(). The player view is added only when one of these sources exists.
     */
    private void addSoundCloud(Artist artist) {
        MyFestivalSoundCloud soundcloud = new MyFestivalSoundCloud(context);
        if (artist.getUrls() != null && getSoundcloudUrls(artist.getUrls()).size() > 0) {
            soundcloud.setUrlFixedHeight(getSoundcloudUrls(artist.getUrls()).get(0).getLink());
            linearLayout.addView(soundcloud);
        } else if (artist.getSoundcloudUrl() != null && !artist.getSoundcloudUrl().isEmpty()) {
            soundcloud.setUrlFixedHeight(artist.getSoundcloudUrl());
            linearLayout.addView(soundcloud);
        }
    }

    /**
     * Builds one centred horizontal row of icons, in this order: gallery, Facebook, Twitter,
     * Instagram, Spotify, map. Each icon appears only when its data exists, and the row is
     * attached only if at least one icon was added.
     */
    private void addSocial(final ArrayList<Images> mediaImages, final String fb, final String tw, final String instagram, ArrayList<URL> urls) {
        LinearLayout LL = new LinearLayout(context);
        LL.setOrientation(LinearLayout.HORIZONTAL);
        boolean addToLayout = false;

        LinearLayout.LayoutParams LL_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LL_params.gravity = Gravity.CENTER;
        LL_params.setMargins(0, 0, 0, toDp(35));
        LL.setLayoutParams(LL_params);
        LinearLayout.LayoutParams element_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        element_params.setMargins(toDp(10), toDp(10), toDp(10), toDp(10));

        // The gallery icon also needs the event theme's artist-gallery flag. This line
        // dereferences singleEvent, so it must be non-null here.
        final boolean showGallery = singleEvent.getTheme() != null && singleEvent.getTheme().isArtistGalleryIconEnabled();

        if (mediaImages != null && !mediaImages.isEmpty() && showGallery) {
            ImageView gallery = new ImageView(context);
            gallery.setLayoutParams(element_params);
            gallery.setImageDrawable(context.getResources().getDrawable(R.drawable.gallery));
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "Sending images of size: " + mediaImages.size();
                    ImagesWrapper mediaImageslocal = new ImagesWrapper(mediaImages);
                    // The images are handed to GalleryActivity as a sticky ImagesWrapper rather
                    // than through the intent. clicked_image 0 opens at the first image.
                    EventBus.getDefault().postSticky(mediaImageslocal);
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("clicked_image", 0);
                    context.startActivity(intent);
                }
            });
            LL.addView(gallery);
            addToLayout = true;

        }

        if (fb != null && !fb.isEmpty()) {
            ImageView facebook = new ImageView(context);
            facebook.setLayoutParams(element_params);
            facebook.setImageDrawable(context.getResources().getDrawable(R.drawable.facebook));
            facebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent facebookIntent = null;
                    try {
                        URI uri = new URI(fb);
                        String path = uri.getPath();
                        String[] pathParts = path.split("/");
                        String id = pathParts[(pathParts.length) - 1];
                        facebookIntent = PerformanceViewActivity.getOpenFacebookIntent(context, id);
                        context.startActivity(facebookIntent);
                    } catch (Exception ignored) {
                    }

                }
            });
            LL.addView(facebook);
            addToLayout = true;

        }

        if (tw != null && !tw.isEmpty()) {
            ImageView twitter = new ImageView(context);
            twitter.setLayoutParams(element_params);
            twitter.setImageDrawable(context.getResources().getDrawable(R.drawable.twitter));
            twitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("https:" + tw.substring(tw.indexOf('/')));
                    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });

            LL.addView(twitter);
            addToLayout = true;

        }

        if (instagram != null && !instagram.isEmpty()) {
            ImageView instagramIcon = new ImageView(context);
            instagramIcon.setLayoutParams(element_params);
            instagramIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.instagram));
            instagramIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works like the Facebook icon: the last path piece goes to
                    // getOpenInstagramIntent. Only URISyntaxException is caught here.
                    Intent instagramIntent = null;
                    try {
                        URI uri = new URI(instagram);
                        String path = uri.getPath();
                        String[] pathParts = path.split("/");
                        String id = pathParts[(pathParts.length) - 1];
                        instagramIntent = PerformanceViewActivity.getOpenInstagramIntent(context, id);
                        context.startActivity(instagramIntent);
                    } catch (URISyntaxException ignored) {
                    }
                }
            });
            LL.addView(instagramIcon);
            addToLayout = true;

        }

        // Only the first link containing "spotify:" is used, and it becomes a one-song
        // SinglePlayList when the icon is tapped.
        final ArrayList<URL> spotifyUris = getSpotifyUris(urls);

        if (spotifyUris.size() > 0) {

            ImageView spotifyIcon = new ImageView(context);
            spotifyIcon.setLayoutParams(element_params);
            spotifyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.spotify));

            spotifyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SinglePlayList playList = new SinglePlayList();
                    playList.setSong(spotifyUris.get(0).getLink());

                    // A logged-out user triggers SpotifyLogin, which this activity handles by
                    // opening the login screen, and the song is kept in currentPlaying for after
                    // login. A premium user gets it posted as sticky CurrentPlaying and the
                    // service loads it. Anyone else sees the no-premium dialog.
                    if (!FestyventApplication.spotifyMusicService.isLoggedIn()) {
                        EventBus.getDefault().post(new SpotifyLogin());
                        currentPlaying = new CurrentPlaying(playList, 0);
                    } else if (FestyventApplication.spotifyMusicService.isPremium) {
                        EventBus.getDefault().postSticky(new CurrentPlaying(playList, 0));
                        FestyventApplication.spotifyMusicService.loadExternalSpotifyData();
                    } else {
                        openNoPremiumDialog();
                    }
                }
            });
            LL.addView(spotifyIcon);
            addToLayout = true;
        }

        if (getPinUrl(urls) != null) {
            ImageView mapIcon = new ImageView(context);
            mapIcon.setLayoutParams(element_params);
            mapIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_navigation));

            mapIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The screen closes first. The sticky OpenMapOnSponsorPin is posted 250 ms
                    // later, and being sticky, a subscriber that registers after the post still
                    // receives it.
                    finish();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().postSticky(new OpenMapOnSponsorPin(performance_id));
                        }
                    }, 250);
                }
            });
            LL.addView(mapIcon);
            addToLayout = true;

        }

        if (addToLayout) {
            linearLayout.addView(LL);
        }
    }

    /**
     * Lists the artist's Lineup appearances in order of official start. It runs only when the
     * event's class is exactly SingleEvent, so subclasses are excluded. A fresh holder list is
     * created, which is the one ServerUser events refresh.
     */
    private void addPerformancesOfPerformer(ArrayList<AttendableObject> associations) {
        if (!singleEvent.getClass().equals(SingleEvent.class))
            return;

        performerHolders = new ArrayList<>();

        LinearLayout LL = new LinearLayout(context);
        LL.setOrientation(LinearLayout.VERTICAL);
        LL.setDividerDrawable(context.getResources().getDrawable(R.drawable.empty_divider_20dp));
        LL.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        LinearLayout.LayoutParams LL_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LL.setLayoutParams(LL_params);

        SingleEvent singleEvent = (SingleEvent) this.singleEvent;
        // Ordered by official start. When either start is null the pair compares as equal, and
        // those entries keep their relative order because the sort is stable.
        Collections.sort(associations, new Comparator<AttendableObject>() {
            @Override
            public int compare(AttendableObject attendableObject, AttendableObject t1) {
                if (attendableObject.getOfficialStart() == null || t1.getOfficialStart() == null) {
                    return 0;
                }

                return attendableObject.getOfficialStart().compareTo(t1.getOfficialStart());
            }
        });
        for (AttendableObject entry : associations) {
            // Other AttendableObject kinds are ignored; only Lineup entries become rows.
            if (entry.getClass().equals(Lineup.class)) {
                Lineup lineup = (Lineup) entry;

                Areas areas = singleEvent.getAreaForLineup(lineup);

                // Lineups in areas whose HideMode is COMPLETELY or HIDE_DATE_TIME get no row,
                // while lineups without an area are still listed.
                if (areas != null) {

                    if (areas.getHideMode() == Areas.HideMode.COMPLETELY) {
                        continue;
                    }

                    if (areas.getHideMode() == Areas.HideMode.HIDE_DATE_TIME) {
                        continue;
                    }


                }

                PerformerHolder performerHolder = new PerformerHolder(context);
                // Each holder is recorded before binding so that refreshPerformancesOfPerformer
                // can update its attendance later.
                performerHolders.add(performerHolder);
                performerHolder.bindLineup(singleEvent, lineup);
                LL.addView(performerHolder);
            }
        }
        linearLayout.addView(LL);
    }

    /**
     * A null or empty title or bio is simply skipped. The title is uppercased, bold and centred.
     * The bio is grey and collapsed to maxLines with a "...more" link.
     */
    private void addTitleAndBio(String title, final String bio) {
        if (title != null && !title.equals("")) {
            Text textTitle = new Text(context);
            textTitle.setText(title.toUpperCase());
            textTitle.setTextSize(22);
            textTitle.setTextColor(Color.BLACK);
            textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            textTitle.makeBold();
            if (Build.VERSION.SDK_INT >= 21) {
                textTitle.setLetterSpacing(0.1f);
            }
            LinearLayout.LayoutParams textTitle_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textTitle_params.gravity = Gravity.CENTER_HORIZONTAL;
            textTitle_params.setMargins(toDp(30), toDp(15), toDp(30), toDp(15));
            textTitle.setLayoutParams(textTitle_params);
            linearLayout.addView(textTitle);
        }

        if (bio != null && !bio.equals("")) {
            Text textBio = new Text(context);
            textBio.setText(bio);
            // Html.fromHtml followed by toString drops the bold markup and leaves the plain
            // "...more"; the bold look is added later by a typeface span. The truncation waits for
            // a layout pass, so the text size set just after this call is already in effect when
            // it runs.
            makeTextViewResizable(textBio, maxLines, Html.fromHtml("<b>...more</b>").toString(), false);
            textBio.setTextSize(20);
            textBio.setTextColor(Color.parseColor("#666666"));
            if (Build.VERSION.SDK_INT >= 21) {
                textBio.setLetterSpacing(0.01f);
            }

            // Adds 1 dp of extra space between lines and keeps a multiplier of 1.
            textBio.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()), 1);
            // The boolean resource is the default, and a non-null centerArtistBio in the app
            // configuration overrides it.
            boolean centerArtistBio = context.getResources().getBoolean(R.bool.centerArtistBio);
            AppConfigurations appConfigurations = Utils.getConf();

            if(appConfigurations != null && appConfigurations.centerArtistBio != null) {
                centerArtistBio = appConfigurations.centerArtistBio;
            }

            if(centerArtistBio) {
                textBio.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }

            LinearLayout.LayoutParams textbio_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textbio_params.setMargins(toDp(30), toDp(15), toDp(30), toDp(15));
            textBio.setLayoutParams(textbio_params);
            linearLayout.addView(textBio);
        }

    }

    /**
     * Shows the area name, the lineup's time and a tappable going icon. Nothing is added when the
     * area hides performance times, or when there is neither an area nor a lineup.
     */
    private void addGoingCell(PerformanceLineupStage stage) {

        Lineup lineup = stage.getLineup();
        final Areas areas = stage.getAreas();

        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);

        if (areas != null) {

            if (areas.getHideTimesForPerformances()) {
                return;
            }

        } else if (lineup == null) {
            return;
        }

        // Whether an end time is shown comes from a boolean resource, which a non-null showEndTime
        // in the app configuration overrides.
        boolean showEndTime = context.getResources().getBoolean(R.bool.showEndTime);
        AppConfigurations appConfigurations = Utils.getConf();
        if(appConfigurations != null && appConfigurations.showEndTime != null) {
            showEndTime = appConfigurations.showEndTime;
        }

        Resources r = context.getResources();
        // px5 holds 20 dp and px13 holds 25 dp, both converted to pixels. They become the vertical
        // and horizontal margins of the cell.
        int px5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
        int px13 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());


        LinearLayout entry = (LinearLayout) getLayoutInflater().inflate(R.layout.going_cell_when_date_disabled, null);
        LinearLayout.LayoutParams entry_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        entry_params.setMargins(px13, px5, px13, px5);
        entry.setLayoutParams(entry_params);

        Text when = (Text) entry.findViewById(R.id.going_cell_stage);
        Text from = (Text) entry.findViewById(R.id.going_cell_time);
        // Kept in a field so the ServerUser subscriber can switch the icon later.
        goingImage = (ImageView) entry.findViewById(R.id.going_cell_image);
        if (areas != null) {
            when.setText(areas.getName());
        }

        // format of date when displaying times
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf12h = new SimpleDateFormat("h:mma");
        SimpleDateFormat weekdayDateFormat = new SimpleDateFormat("EEEE");
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");

        // On 12-hour devices the time pattern becomes "h:mma", so 21:30 is shown as "9:30PM".
        if (!DateFormat.is24HourFormat(context)) {
            sdf = sdf12h;
        }

        if (singleEvent != null) {
            // Get timezone defined for the event
            TimeZone tz = TimeZone.getTimeZone(((SingleEvent) singleEvent).getTz());
            // Apply timezone to formatters
            sdf.setTimeZone(tz);
            weekdayDateFormat.setTimeZone(tz);
            dayDateFormat.setTimeZone(tz);
            monthFormat.setTimeZone(tz);
        }


        if (lineup != null) {

            Date start = lineup.getOfficialStart();
            String finalstring;

            // Whether the day and month appear comes from a boolean resource, which a non-null
            // lineupDateEnabled in the configuration overrides.
            boolean showDate = context.getResources().getBoolean(R.bool.lineupDateEnabled);

            if(appConfigurations != null && appConfigurations.lineupDateEnabled != null) {
                showDate = appConfigurations.lineupDateEnabled;
            }

            // With the date the text reads weekday, day of month, short month, then the start time
            // and optionally " - " with the end time. Without it, for example "Saturday, 21:30 -
            // 22:45" or just "Saturday, 21:30". This needs a non-null official start, and an
            // official end when the end time is shown.
            if (showDate) {
                if (showEndTime) {
                    finalstring = weekdayDateFormat.format(start) + ", " + dayDateFormat.format(start) + " " + monthFormat.format(start) + " " + sdf.format(start) + " - " + sdf.format(lineup.getOfficialEnd());
                } else {
                    finalstring = weekdayDateFormat.format(start) + ", " + dayDateFormat.format(start) + " " + monthFormat.format(start) + " " + sdf.format(start);
                }
            } else {
                if (showEndTime) {
                    finalstring = weekdayDateFormat.format(start) + ", " + sdf.format(start) + " - " + sdf.format(lineup.getOfficialEnd());
                } else {
                    finalstring = weekdayDateFormat.format(start) + ", " + sdf.format(start);
                }
            }

            from.setText(finalstring);
        }

        if (lineup != null) {
            // The initial state comes from the sticky ServerUser present when the cell was built.
            // No user shows as unchecked.
            goingImage.setImageDrawable(context.getResources().getDrawable(user != null && user.isAttending(lineup) ? R.drawable.going_checked : R.drawable.going_unchecked));

            // Reads the user again at tap time and posts an AttendableEvent with the opposite of
            // the current state, or opens login when there is no user. The icon is not changed
            // here; it changes when a ServerUser event reaches the subscriber below.
            View.OnClickListener goingClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                    if (user != null) {
                        EventBus.getDefault().post(new AttendableEvent(lineup, singleEvent, !user.isAttending(lineup)));
                    } else {
                        Intent log_in_intent = new Intent(context, LoginUserActivity.class);
                        startActivity(log_in_intent);
                    }
                }
            };

            goingImage.setOnClickListener(goingClickListener);
        }

        linearLayout.addView(entry);
    }

    /**
     * Puts every URL in the list into one centred horizontal row of black 150 by 50 dp buttons,
     * each opening its link in WebViewActivity. A null or empty list adds nothing.
     */
    private void addButtons(ArrayList<URL> urls) {
        if (urls == null || urls.size() == 0) {
            return;
        }

        LinearLayout LLButtons = new LinearLayout(context);
        LLButtons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams LLButtons_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LLButtons_params.gravity = Gravity.CENTER_HORIZONTAL;
        LLButtons_params.setMargins(0, toDp(20), 0, toDp(20));
        LLButtons.setLayoutParams(LLButtons_params);

        LinearLayout.LayoutParams button_params = new LinearLayout.LayoutParams(toDp(150), toDp(50));
        button_params.gravity = Gravity.CENTER;
        button_params.setMargins(toDp(5), toDp(25), toDp(5), toDp(25));

        for (final URL url : urls) {
            Button button = new Button(context);
            button.setLayoutParams(button_params);
            button.setPadding(toDp(5), toDp(5), toDp(5), toDp(5));
            button.setText(url.getName());
            button.setBackgroundColor(Color.BLACK);
            button.setTextColor(Color.WHITE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= 21) {
                button.setLetterSpacing(0.15f);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewActivity.callUrl(context, url.getLink(), url.getName(), primaryColor, textColor);
                }
            });
            LLButtons.addView(button);

        }
        linearLayout.addView(LLButtons);
    }

    /**
     * Counts any URL at all, not only social ones, so a performance with just a video link still
     * counts as having socials.
     */
    private boolean socialsPresent(Performances performances) {
        return performances.getUrls() != null && performances.getUrls().size() > 0;
    }

    /**
     * Since && binds tighter than ||, this reads as (YouTube and no "channel") or Vimeo.
     * "youtube.com/channel/x" gives false and "vimeo.com/123" gives true. The link must be
     * non-null.
     */
    private boolean isVideoUrl(URL url) {
        return (url.getLink().contains("youtube.com/") || url.getLink().contains("youtu.be/")) && !url.getLink().contains("channel") || url.getLink().contains("vimeo.com/");
    }

    private ArrayList<URL> getVideoUrls(ArrayList<URL> urls) {
        ArrayList<URL> videourls = new ArrayList<>();
        for (URL url : urls) {
            if (isVideoUrl(url))
                videourls.add(url);
        }
        return videourls;
    }

    /**
     * A plain substring test, so "soundcloud.com/" anywhere in the link matches.
     */
    private boolean isSoundcloudUrl(URL url) {
        return url.getLink().contains("soundcloud.com/");
    }

    private ArrayList<URL> getSoundcloudUrls(ArrayList<URL> urls) {
        ArrayList<URL> soundcloudUrls = new ArrayList<>();
        for (URL url : urls) {
            if (isSoundcloudUrl(url))
                soundcloudUrls.add(url);
        }
        return soundcloudUrls;
    }

    /**
     * Matches "spotify:" anywhere in the link, which also catches URI-style song and playlist
     * links.
     */
    private boolean isSpotifyUri(URL url) {
        return url.getLink().contains("spotify:");
    }

    /**
     * Returns the Spotify matches in input order, and an empty list for null, so callers can check
     * size without a null test.
     */
    private ArrayList<URL> getSpotifyUris(ArrayList<URL> urls) {
        ArrayList<URL> soundcloudUrls = new ArrayList<>();

        if(urls == null) {
            return soundcloudUrls;
        }

        for (URL url : urls) {
            if (isSpotifyUri(url))
                soundcloudUrls.add(url);
        }
        return soundcloudUrls;
    }

    /**
     * Links starting with "pin" mark a map location. They are never shown as buttons, only as the
     * map icon.
     */
    private boolean isPinUrl(URL url) {
        return url.getLink().startsWith("pin");
    }

    /**
     * Returns the first pin link, or null when there is none or the list is null.
     */
    private URL getPinUrl(ArrayList<URL> urls) {

        if(urls == null) {
            return null;
        }

        for (URL url : urls) {
            if (isPinUrl(url)) {
                return url;
            }
        }
        return null;
    }

    public String getVideoId(String videoUrl) {

        if (!videoUrl.equals("")) {
            String[] pieces = videoUrl.split("/");
            videoUrl = pieces[pieces.length - 1];
            return videoUrl;
        }
        return "";
    }

    /**
     * Keeps the links that are not SoundCloud, video, Spotify or pin, in their original order;
     * these become plain buttons. A null list gives an empty one.
     */
    private ArrayList<URL> getOtherUrls(ArrayList<URL> urls) {
        ArrayList<URL> otherUrls = new ArrayList<>();
        if (urls == null) {
            return otherUrls;
        }
        for (URL url : urls) {
            if (!isSoundcloudUrl(url) && !isVideoUrl(url) && !isSpotifyUri(url) && !isPinUrl(url))
                otherUrls.add(url);
        }
        return otherUrls;
    }

    private void firebaseViewingPerformance(String title) {
        // Logs a PERFORMANCE_VIEW analytics event whose item name embeds the page title.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing Performance: " + title);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing a Performance");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "PERFORMANCE");
        FirebaseAnalytics.getInstance(this).logEvent("PERFORMANCE_VIEW", bundle);
    }

    /**
     * The sticky event is removed after closing, so it is not delivered again to the next screen
     * that registers for it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBackToMerch event) {
        finish();
        EventBus.getDefault().removeStickyEvent(EventBackToMerch.class);
    }

    /**
     * The sticky request is removed once handled, so the dialog is not opened again on the next
     * start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenNoPremiumDialogPerformanceActivity event) {
        openNoPremiumDialog();
        EventBus.getDefault().removeStickyEvent(OpenNoPremiumDialogPerformanceActivity.class);
    }

    /**
     * set primary and text colors for this event
     *
     * @param singleEvent event whose theme supplies the colors
     */
    private void setColor(TypedEvent singleEvent) {
        // With a theme, each colour falls back on its own when missing. Without any theme, both
        // defaults are used.
        if (singleEvent != null && singleEvent.getTheme() != null) {
            if (singleEvent.getTheme().getPrimaryColour() != null) {
                primaryColor = singleEvent.getTheme().getPrimaryColour();
            } else {
                // default color if no primary color for this event
                primaryColor = "#bb1843";
            }
            if (singleEvent.getTheme().getTextColour() != null) {
                textColor = singleEvent.getTheme().getTextColour();
            } else {
                // default color if no text color for this event
                textColor = "#000";
            }
        } else {
            // default colors if no theme for this event
            primaryColor = "#bb1843";
            textColor = "#000";
        }
    }

    /**
     * Converts a dp count to pixels for this device and truncates the result. At density 2.0,
     * toDp(15) returns 30.
     */
    private int toDp(int number) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources().getDisplayMetrics());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user) {
        // Appearance rows are refreshed first, then the going icon. It is checked only when a
        // stage with a lineup exists and the user attends that lineup. As a sticky subscriber this
        // also runs at each start.
        refreshPerformancesOfPerformer(user);
        if (goingImage != null && performanceLineupStage != null && performanceLineupStage.getLineup() != null && user.isAttending(performanceLineupStage.getLineup())) {
            goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.going_checked));
        } else if (goingImage != null) {
            goingImage.setImageDrawable(context.getResources().getDrawable(R.drawable.going_unchecked));
        }
    }

    private void refreshPerformancesOfPerformer(ServerUser user) {
        // Does nothing unless addPerformancesOfPerformer has filled the list, which happens only
        // in the artist view.
        for (int i = 0; i < performerHolders.size(); i++) {
            performerHolders.get(i).refresh(user);
        }
    }


    /**
     * A clickable span with no underline, bold text and a colour parsed from the given string,
     * with "#000000" when "" is passed. Its onClick does nothing;
     * addClickablePartTextViewResizable overrides it to toggle the bio.
     */
    private class NoUnderlineSpan extends ClickableSpan {

        private String textColor;

        public NoUnderlineSpan(String textColor) {
            super();
            this.textColor = "#000000";
            if (textColor != "")
                this.textColor = textColor;
        }

        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {

            ds.setUnderlineText(false);
            // Color.parseColor throws on strings it cannot parse, so the colour must be a valid
            // colour string.
            ds.setColor(Color.parseColor(this.textColor));
            ds.setTypeface(Typeface.create(ds.getTypeface(), Typeface.BOLD));
        }
    }

    /**
     * Offers three Spotify choices. The positive button opens the Spotify website. "log out"
     * clears WebView cookies and the service's Spotify state, then opens a fresh login whose
     * result comes back to onActivityResult. The neutral button plays the current song in the
     * Spotify app.
     */
    private void openNoPremiumDialog() {

        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Attention");
        alert.setMessage(R.string.no_premium_message);
        alert.setPositiveButton("Register for Spotify Premium", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse("https://www.spotify.com/"));
                startActivity(viewIntent);
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("log out", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                final AuthenticationRequest.Builder builder =
                        new AuthenticationRequest.Builder(CLIENT_ID, AuthenticationResponse.Type.TOKEN, REDIRECT_URI);

                // The same scopes as the normal login path, so the new token allows reading the
                // user's profile and streaming.
                builder.setScopes(new String[]{"user-read-private", "streaming"});

                final AuthenticationRequest request = builder.build();

                // Clearing cookies stops the login page from reusing the previous session, so the
                // user can pick another account.
                CookieSyncManager.createInstance(context);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();

                FestyventApplication.spotifyMusicService.resetSpotify();

                AuthenticationClient.openLoginActivity((Activity) context, REQUEST_CODE, request);
                dialog.dismiss();

            }
        });

        alert.setNeutralButton("Play in the Spotify App", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Uses the sticky CurrentPlaying, and does nothing when none exists. The song URI
                // opens in any installed handler. Otherwise the Spotify app's store listing is
                // tried, and if no store app can open it, the Spotify SDK's download screen is
                // shown.
                CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
                if (currentPlaying != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentPlaying.getPlayList().getSong()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + "com.spotify.music")));
                        } catch (ActivityNotFoundException anfe) {
                            AuthenticationClient.openDownloadSpotifyActivity((Activity) context);
                        }
                    }

                }
            }
        });

        final AlertDialog alertDialog = alert.create();
        // Button colours are set in the show listener because the dialog's buttons can only be
        // looked up once it is shown.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.BLACK));
                    alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.BLACK));
                    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.BLACK));

                }
            });

            alertDialog.show();
        }

    }


    @Subscribe
    public void onEvent(final PlayerEvent playerEvent) {
        final Metadata.Track currentTrack;
        boolean showGlobal = false;
        String desc = "Playback event received: " + playerEvent.name();

        if (playerEvent.equals(PlayerEvent.kSpPlaybackNotifyTrackChanged)) {
            showGlobal = true;
            currentTrack = FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack;
            // Analytics are logged only when the player's metadata has a current track.
            if (currentTrack != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MUSIC");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Music-" + currentTrack.name);
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Listening to a Music Playlist in artist/performance");
                FirebaseAnalytics.getInstance(this).logEvent("ARTIST_SPOTIFY_PLAY", bundle);
                FlurryAgent.logEvent("M-" + currentTrack.name);
            }
        }
        if (playerEvent.equals(PlayerEvent.kSpPlaybackNotifyPlay) || playerEvent.equals(PlayerEvent.kSpPlaybackNotifyNext) || playerEvent.equals(PlayerEvent.kSpPlaybackNotifyPrev)) {
            showGlobal = true;
        }

        if (playerEvent.equals(PlayerEvent.kSpPlaybackNotifyPause) || playerEvent.equals(PlayerEvent.kSpPlaybackNotifyAudioDeliveryDone)) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!FestyventApplication.spotifyMusicService.isPlaying() && globalPlayerLayout != null) {
                        globalPlayerLayout.animate().scaleY(0f).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                globalPlayerLayout.setVisibility(View.GONE);
                            }
                        }).start();
                    }
                }
            }, 10000);

            EventBus.getDefault().post(new Track());

            EventBus.getDefault().post(new ChangeSpotifyUi("partial"));
            // Clearing the flag stops the second ChangeSpotifyUi below, since one was just posted
            // for the pause case.
            showGlobal = false;
        }

        if (showGlobal) {
            EventBus.getDefault().post(new ChangeSpotifyUi("partial"));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpotifyLogin event) {
        final AuthenticationRequest.Builder builder =
                new AuthenticationRequest.Builder(CLIENT_ID, AuthenticationResponse.Type.TOKEN, REDIRECT_URI);

        builder.setScopes(new String[]{"user-read-private", "streaming"});

        final AuthenticationRequest request = builder.build();

        AuthenticationClient.openLoginActivity(this, REQUEST_CODE, request);
    }


    @Subscribe
    public void onEvent(final SpotifyAccessTokenCallback spotifyAccessTokenCallback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPlaying != null) {

                    EventBus.getDefault().postSticky(currentPlaying);
                    FestyventApplication.spotifyMusicService.loadExternalSpotifyData();
                }
            }
        }, 1000);
    }

    @SuppressLint("NewApi")
    private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final Text tv,
                                                                     final int maxLine, final String spanableText, final boolean viewMore) {
        String str = strSpanned.toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

        if (str.contains(spanableText)) {
            ssb.setSpan(new NoUnderlineSpan("#000000") {

                @Override
                public void onClick(View widget) {

                    if (viewMore) {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), Text.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, maxLines, Html.fromHtml("<b>...more</b>").toString(), false);

                    } else {
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), Text.BufferType.SPANNABLE);
                        tv.invalidate();
                        makeTextViewResizable(tv, -1, Html.fromHtml("<b>...less</b>").toString(), true);

                    }

                }

            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

            // Uses the custom font's "-Bold.ttf" file when customFontName is set, otherwise the
            // bundled Open Sans bold.
            Typeface tf = null;
            if (getResources().getString(R.string.customFontName) != null && !getResources().getString(R.string.customFontName).equals("")) {
                tf = Typeface.createFromAsset(getResources().getAssets(), getResources().getString(R.string.customFontName) + "-Bold.ttf");
            } else {
                tf = Typeface.createFromAsset(getResources().getAssets(), "open-sans/OpenSans-Bold.ttf");
            }

            ssb.setSpan(new CustomTypefaceSpan("", tf), str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);
        }
        return ssb;

    }

    /**
     * Truncates after the next layout pass, when line counts are known. The one-shot listener
     * removes itself, so each call truncates at most once. The untruncated text is stored in the
     * tag only on the first call, so every later toggle restores the original bio.
     */
    private void makeTextViewResizable(final Text tv, final int maxLine, final String expandText, final boolean viewMore) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }
        ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = tv.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                // only truncate when the text is longer than the allowed lines
                if (tv.getLineCount() > maxLine) {
                    // A limit of 0 keeps only the first line.
                    if (maxLine == 0) {
                        int lineEndIndex = tv.getLayout().getLineEnd(0);
                        String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                        tv.setText(text);
                        // The movement method makes the ClickableSpan added next respond to taps.
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine,
                                expandText, viewMore), Text.BufferType.SPANNABLE);
                    } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                        int lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                        String text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1) + " " + expandText;
                        tv.setText(text);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine,
                                expandText, viewMore), Text.BufferType.SPANNABLE);
                    } else {
                        int lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
                        String text = tv.getText().subSequence(0, lineEndIndex) + " " + expandText;
                        tv.setText(text);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        tv.setText(addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, lineEndIndex,
                                expandText, viewMore), Text.BufferType.SPANNABLE);
                    }
                }
            }
        });

    }

    /**
     * Shows a closable alert with the given string resource. On API 21 and later it uses the light
     * Material alert theme.
     */
    private void showNoInternet(int messageId) {
        AlertDialog.Builder alert = null;
        if (Build.VERSION.SDK_INT >= 21) {
            alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alert = new AlertDialog.Builder(this);
        }
        alert.setTitle("Attention");
        alert.setCancelable(true);
        alert.setMessage(messageId);
        alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();

    }


    /**
     * Sticky, so a ChangeSpotifyUi posted earlier also runs at start. The bar is considered only
     * while the user is logged in to Spotify.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeSpotifyUi event) {
        if (FestyventApplication.spotifyMusicService.isLoggedIn()) {
            showGlobalPlayer();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentPlaying currentPlaying) {
        if (FestyventApplication.spotifyMusicService.isPlaying()) {
            showGlobalPlayer();
        }
    }

    /**
     * The bar is looked up lazily in this activity's layout, and the method returns when the
     * layout has no bar. When the service allows it and the user is logged in, the bar is filled
     * and wired up; otherwise it is scaled to zero height and then hidden.
     */
    private void showGlobalPlayer() {

        if (globalPlayerLayout == null) {
            globalPlayerLayout = (LinearLayout) this.findViewById(R.id.global_spotify_player);
        }
        if (globalPlayerLayout == null) {
            return;
        }

        if (FestyventApplication.spotifyMusicService.isShowGlobal() && FestyventApplication.spotifyMusicService.isLoggedIn()) {
            CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
            // The bar is made visible and scaled back to full height only while playing. Otherwise
            // it keeps its state but its contents are still refreshed.
            if (FestyventApplication.spotifyMusicService.isPlaying()) {
                globalPlayerLayout.setVisibility(View.VISIBLE);
                globalPlayerLayout.animate().scaleY(1.0f).start();
            }

            LinearLayout layout = (LinearLayout) globalPlayerLayout.findViewById(R.id.global_spotify_player_linear);
            ImageView albumImage = (ImageView) globalPlayerLayout.findViewById(R.id.global_spotify_player_image);
            // Title and tags are first looked up in the whole window, then again inside the inner
            // layout when that exists, so the inner views win.
            Text title = (Text) findViewById(R.id.global_spotify_player_title);
            Text tags = (Text) findViewById(R.id.global_spotify_player_tags);
            ImageView spotifyImage = (ImageView) this.globalPlayerLayout.findViewById(R.id.global_spotify_player_image_spotify);
            ImageView repeatImage = (ImageView) this.globalPlayerLayout.findViewById(R.id.global_spotify_player_image_repeat);

            if (layout != null) {
                title = (Text) layout.findViewById(R.id.global_spotify_player_title);
                tags = (Text) layout.findViewById(R.id.global_spotify_player_tags);
            }

            // The repeat icon shows the service's repeat state at the moment of the refresh. A tap
            // posts a REPEAT SpotifyEvent and does not change the icon here.
            if (FestyventApplication.spotifyMusicService.isRepeating()) {
                repeatImage.setImageResource(R.drawable.ic_contr_replay);
            } else {
                repeatImage.setImageResource(R.drawable.ic_contr_replay_off);
            }

            repeatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new SpotifyEvent(SpotifyEvent.SpotifyOperation.REPEAT));
                }
            });

            // The play or pause icon reflects the playing state when this method ran, and the next
            // ChangeSpotifyUi or CurrentPlaying event refreshes it.
            if (FestyventApplication.spotifyMusicService.isPlaying()) {
                spotifyImage.setImageResource(R.drawable.ic_pause_sm);
            } else {
                spotifyImage.setImageResource(R.drawable.ic_play_sm);
            }

            spotifyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-posts the current playlist as sticky CurrentPlaying, positioned at the
                    // current track's index in its context. Nothing is posted without a sticky
                    // CurrentPlaying or a current track.
                    CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
                    if (currentPlaying != null && FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack != null) {
                        EventBus.getDefault().postSticky(new CurrentPlaying(currentPlaying.getPlayList(), (int) FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack.indexInContext));
                    }
                }
            });

            if (globalPlayerLayout != null) {
                globalPlayerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens PlayListDetailsActivity only for a playlist with a type, handing
                        // the playlist over as a sticky SinglePlayList.
                        CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
                        if (currentPlaying != null && currentPlaying.getPlayList() != null && currentPlaying.getPlayList().getType() != null) {
                            Intent intent = new Intent(getApplicationContext(), PlayListDetailsActivity.class);
                            intent.putExtra("type", currentPlaying.getType());
                            SinglePlayList playList = currentPlaying.getPlayList();

                            EventBus.getDefault().postSticky(playList);
                            startActivity(intent);
                        }
                    }
                });
            }

            // Track name, artist and album art are taken from the player's metadata. When the
            // metadata or the current track is missing, the previous text stays.
            Metadata data = FestyventApplication.spotifyMusicService.mPlayer.getMetadata();

            if (data != null) {
                if (data.currentTrack != null) {
                    title.setText(data.currentTrack.name);
                    tags.setText(data.currentTrack.artistName);
                    CustomImageWrapper.displayImage(data.currentTrack.albumCoverWebUrl, albumImage);
                }
            }

            if (globalPlayerLayout != null) {
                // Gives the bar the dark background with white text on every refresh.
                globalPlayerLayout.setBackgroundColor(getResources().getColor(R.color.spotify_dark));
                title.setTextColor(getResources().getColor(R.color.spotify_white));
                tags.setTextColor(getResources().getColor(R.color.spotify_white));
            }

        } else {
            globalPlayerLayout.animate().scaleY(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    globalPlayerLayout.setVisibility(View.GONE);
                }
            }).start();
        }
    }
}
