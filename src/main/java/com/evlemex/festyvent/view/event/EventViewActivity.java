/*
 * Shows one event as a set of swipeable tabs in a ViewPager, with a side drawer menu, a themed
 * toolbar and an interstitial ad. The screen is driven by EventBus: onStart registers and usually
 * posts an EventRequest for the event_id taken from the launching intent, and the SingleEvent that
 * comes back rebuilds the pager adapter, builds the drawer adapter once, and applies colours,
 * background and saved contact numbers. Other bus events (deep links, login and logout, tab
 * changes, map pins, request failures) move the pager or start other activities. currentFragment
 * carries the selected tab across pause and resume, saved state and adapter rebuilds. Values from
 * Utils.getConf(), when present, override the resource defaults throughout.
 */
package com.evlemex.festyvent.view.event;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.MapLocations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.tools.DeviceSpecificProperties;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.tools.TabPageIndicator;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.UpdateManagerUtils;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AddEventToCalender;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.BackFromDrawer;
import com.evlemex.festyvent.tools.bus.BeaconNotification;
import com.evlemex.festyvent.tools.bus.ChangeEventTab;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.EventRequestFailed;
import com.evlemex.festyvent.tools.bus.FindMeFriendLocation;
import com.evlemex.festyvent.tools.bus.FindMeFriendLocationSticky;
import com.evlemex.festyvent.tools.bus.LineupGoing;
import com.evlemex.festyvent.tools.bus.OpenCamera;
import com.evlemex.festyvent.tools.bus.OpenMapOnSponsorPin;
import com.evlemex.festyvent.tools.bus.OpenMixer;
import com.evlemex.festyvent.tools.bus.ShowInterstitial;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.camera.CameraActivity;
import com.evlemex.festyvent.view.custom_adapters.DrawerAdapter;
import com.evlemex.festyvent.view.individualViews.AboutDialog;
import com.evlemex.festyvent.view.root.LockedEventActivity;
import com.evlemex.festyvent.view.user.EditUserActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.user.WelcomeScreen;
import com.evlemex.festyvent.view.webview.MixerActivity;
import com.evlemex.festyvent.view.webview.WebViewActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MY_PERMISSIONS_REQUEST_LOCATION, getLocationForSpotify and showLocationDialog, used in
 * onRequestPermissionsResult, are not declared in this class and so come from its supertypes.
 */
public class EventViewActivity extends MainViewsActivity {

    private static final int CONTACT_PICKER_RESULT_CODE = 1001;
    /**
     * Drawer list adapter. It is built only on the first SingleEvent and then kept, so it is null
     * before that; setUpArrows treats a null adapter as zero items.
     */
    private DrawerAdapter adapter;
    /**
     * Loading dialog shown from onCreate until a SingleEvent or an EventRequestFailed arrives;
     * cancelling it finishes the activity.
     */
    private ProgressDialog pd;
    Intent welcomeScreen;

    /**
     * Request codes matched in onRequestPermissionsResult to decide which calendar or login
     * follow-up to run.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR_LINEUP = 3;
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR_EVENT = 4;
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR_LOGIN = 5;
    /**
     * Index of the tab to restore; -1 means none is known yet, and onResume only restores values
     * above -1.
     */
    private int currentFragment = -1;

    private RecyclerView drawerRecycler;
    private RelativeLayout mDrawerList;
    private DrawerLayout mDrawerLayout;
    private LinearLayoutManager drawerLinearLayoutManager;
    private ActionBarDrawerToggle mDrawerToggle;

    private Text editAccount;
    private Text about;
    private Text redeem;
    private Text welcome;
    private Text login;
    private Switch distanceSwitch;
    /**
     * Latest loaded event, first taken from the sticky SingleEvent in onCreate and replaced
     * whenever a new SingleEvent is delivered.
     */
    private com.evlemex.festyvent.model.event.SingleEvent event;
    private SharedPreferences sharedPref;
    /**
     * Shared editor, used only by the distance switch; each save method opens its own editor.
     */
    private SharedPreferences.Editor editor;
    /**
     * Logged-in user, or null when logged out. It is set by the ServerUser handler and cleared by
     * the UserLogout handler, and it decides whether camera, mixer, account and login actions open
     * the login screen.
     */
    private com.evlemex.festyvent.model.user.ServerUser serverUser;
    private Context context;
    private Toolbar mToolbar;
    private ImageView backgroundImage;
    private ImageView topImage;
    private ImageView bottomImage;
    private ImageView topArrow;
    private ImageView bottomArrow;
    private Text topBarTitle;
    private ImageView topBarLogo;
    private ImageView topBarRightAction;
    private RelativeLayout container;
    private LinearLayout globalPlayerLayout;
    View modalView;
    LinearLayout moreView;
    private LinearLayout tabsList;

    /**
     * Exposes the tab pager so that fragments can read or change the current tab.
     */
    public ViewPager getPager() {
        return pager;
    }

    public TabPageIndicator getIconIndicator() {
        return iconIndicator;
    }

    ViewPager pager;
    TabPageIndicator iconIndicator;
    private String TAGNAME = "EventViewActivity";
    /**
     * Event id from the launching intent. It may stay null; it is sent in every EventRequest and
     * also selects the gold-app branches.
     */
    private String event_id;
    /**
     * Logo URL, first taken from the intent and later from the event's image string.
     */
    private String ev_logo = null;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener animateFirstListener =
            new com.evlemex.festyvent.tools.AnimateFirstDisplayListener();

    InterstitialAd mInterstitialAd;
    /**
     * Set after a failed request in a silver app, so that the next onStart posts an EventRequest,
     * which silver apps otherwise skip.
     */
    private boolean silverRefreshEvent = false;

    ImageView background;

    /**
     * Builds the toolbar, drawer, pager and tab indicator, reads the intent extras, shows the
     * loading dialog and prepares the ad; the event data itself arrives later through the bus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        context = this;
        // Logs the signing-certificate digests; see showHashKeys.
        showHashKeys();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        /* ----  Drawer Menu  ----- */
        drawerRecycler = (RecyclerView) findViewById(R.id.drawer_tab_recycler);
        drawerRecycler.setHasFixedSize(true);

        topArrow = (ImageView) findViewById(R.id.arrow_up);
        bottomArrow = (ImageView) findViewById(R.id.arrow_down);

        // The configuration may be null, and any of its fields may be null; each setting then
        // keeps its resource default.
        AppConfigurations conf = Utils.getConf();
        int menuTextColour = getResources().getColor(R.color.menuTextColour);
        if (conf != null) {
            if (conf.menuTextColour != null) {
                menuTextColour = Color.parseColor(conf.menuTextColour);
            }
        }
        topArrow.setColorFilter(menuTextColour, PorterDuff.Mode.SRC_ATOP);
        bottomArrow.setColorFilter(menuTextColour, PorterDuff.Mode.SRC_ATOP);

        drawerLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        drawerRecycler.setLayoutManager(drawerLinearLayoutManager);
        // Refreshes the scroll arrows whenever the drawer list starts or stops scrolling.
        drawerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                setUpArrows();
            }
        });

        topArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerRecycler.scrollToPosition(0);
                // scrollToPosition only takes effect on the next layout pass, so the arrows are
                // recomputed 200 ms later, when the visible positions have changed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUpArrows();
                    }
                }, 200);
            }
        });

        bottomArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the last drawer item; the arrow is visible only after the drawer
                // adapter exists.
                drawerRecycler.scrollToPosition(adapter.getItemCount() - 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setUpArrows();
                    }
                }, 200);
            }
        });

        backgroundImage = (ImageView) findViewById(R.id.drawer_background_image);
        topImage = (ImageView) findViewById(R.id.drawer_top_image);
        bottomImage = (ImageView) findViewById(R.id.drawer_bottom_image);
        // Applies the drawer images now; they are applied again once the drawer adapter is built.
        setUpDrawerMenuImages();

        topBarTitle = (Text) mToolbar.findViewById(R.id.actionBarTitle);
        topBarLogo = (ImageView) mToolbar.findViewById(R.id.actionBarLogo);

        topBarRightAction = (ImageView) mToolbar.findViewById(R.id.action_button_right);
        // The logo is shown first; the SingleEvent handler may switch to the text title.
        topBarTitle.setVisibility(View.GONE);
        topBarLogo.setVisibility(View.VISIBLE);


        // INVISIBLE, unlike GONE, keeps the button's space, so the toolbar layout does not shift
        // when the camera is off.
        boolean navBarCameraEnabled = getResources().getBoolean(R.bool.navBarCameraEnabled);
        if (conf != null) {
            Boolean configBoolean = conf.navBarCameraEnabled;
            if (configBoolean != null) {
                navBarCameraEnabled = configBoolean;
            }
        }
        if (navBarCameraEnabled) {
            topBarRightAction.setVisibility(View.VISIBLE);
        } else {
            topBarRightAction.setVisibility(View.INVISIBLE);
        }

        topBarRightAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });

        background = (ImageView) findViewById(R.id.event_image_background);
        // Black until a theme background is known.
        background.setImageResource(R.color.BLACK);

        sharedPref = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        // The launching intent must carry extras, because b is dereferenced without a null check.
        Bundle b = getIntent().getExtras();
        if (b.getString("event_id") != null) {
            event_id = b.getString("event_id");
        }

        if (b.getString("event_image") != null) {
            ev_logo = b.getString("event_image");
            CustomImageWrapper.displayImage(ev_logo, topBarLogo, animateFirstListener);
        }

        if (b.getString("event_name") != null) {
            b.getString("event_name");
        }

        // Push-notification opens are logged with the event id and the message, which defaults to
        // an empty string.
        if (b.getBoolean("from_notification", false)) {
            String message = b.getString("msg", "");
            FestyventApplication.logPushNotificationOpened(this, event_id, message);
        }

        container = (RelativeLayout) findViewById(R.id.create_user_layout);

        pager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        pager.setOffscreenPageLimit(1);
        // If building the adapter throws, the pager is left without an adapter, which the null
        // checks further down allow for.
        try {
            pager.setAdapter(new MainViewPagerAdapter(getFragmentManager(), context, false));
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        boolean actionBarTabNameEnabled = getResources().getBoolean(R.bool.actionBarTabNameEnabled);
        if (conf != null) {
            Boolean configBoolean = conf.actionBarTabNameEnabled;
            if (configBoolean != null) {
                actionBarTabNameEnabled = configBoolean;
            }
        }
        // When tab names are shown in the toolbar, the title follows the selected page.
        if (actionBarTabNameEnabled) {
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
                    if (adapter != null) {
                        topBarTitle.setText(adapter.getTitle(pager.getCurrentItem()));
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        // Restores the tab index saved by onSaveInstanceState, defaulting to 0.
        if (savedInstanceState != null) {
            currentFragment = savedInstanceState.getInt("SelectedFragment", 0);
        }

        iconIndicator = (TabPageIndicator) findViewById(R.id.titlePageIndicator);
        moreView = (LinearLayout) findViewById(R.id.morePagesIndicator);
        modalView = findViewById(R.id.modalView);
        tabsList = (LinearLayout) findViewById(R.id.drawer_tabs);
        // A SingleEvent may already be sticky from an earlier screen, which lets the drawer be
        // enabled right away.
        event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        if (event != null && event.getTheme() != null && event.getTheme().getPrimaryColour() != null) {
            moreView.setBackgroundColor(Color.parseColor(event.getTheme().getPrimaryColour()));
        }

        mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The arrows can only be measured once the drawer is open and laid out, so they are
        // refreshed in onDrawerOpened.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {
                setUpArrows();
            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
        // The indicator stays hidden until a SingleEvent arrives.
        iconIndicator.setVisibility(View.INVISIBLE);
        iconIndicator.setMoreView(moreView);
        iconIndicator.setModalView(modalView);
        iconIndicator.setDrawerTabsView(tabsList);
        iconIndicator.setDrawerLayout(mDrawerLayout);

        // The indicator is bound to the pager only when the first tab is not of type LANDING_PAGE.
        // For a landing page, goToTabFromLanding binds it later; for a first tab of type MAP, or
        // no tabs at all, it is bound now.
        MainViewPagerAdapter mainPagerAdapter = (MainViewPagerAdapter) pager.getAdapter();
        TabOverride tabOverride = null;
        if (mainPagerAdapter != null && mainPagerAdapter.getCount() > 0) {
            tabOverride = mainPagerAdapter.getTabAtPosition(0);
        }

        if (tabOverride == null ||
                tabOverride.getTabType() == null ||
                !tabOverride.getTabType().equals("LANDING_PAGE")) {
            iconIndicator.setViewPager(pager);
        }

        // Touching outside the dialog does not dismiss it, but the back key cancels it, and that
        // finishes the activity.
        pd = new ProgressDialog(context);
        pd.setMessage(context.getResources().getString(R.string.loading_resources));
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        pd.show();

        // The drawer is enabled when an event is already known, in a silver app, or in a gold app
        // that has an event id; otherwise it is hidden and locked closed.
        if (event != null || FestyventApplication.isSilverApp() || (FestyventApplication.isGoldApp() && event_id != null)) {
            mDrawerList.setVisibility(View.VISIBLE);
            mDrawerList.setOnClickListener(null);
            mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

            redeem = (Text) findViewById(R.id.drawer_redeem);
            redeem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the event and its theme at click time, so it uses whichever
                    // SingleEvent was delivered last.
                    WebViewActivity.callUrl(context, event.getWristbandUrl(), "Wristband", event.getTheme().getPrimaryColour(), event.getTheme().getTextColour());
                }
            });
            redeem.setText("Wristband setup");

            editAccount = (Text) findViewById(R.id.drawer_edit_account);
            editAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent editAccountActivity;
                    // The same drawer entry opens the login screen for a logged-out user and
                    // account editing for a logged-in one.
                    if (serverUser == null) {
                        // First time login
                        editAccountActivity = new Intent(EventViewActivity.this, LoginUserActivity.class);
                    } else {
                        // Already logged in - Account Edit
                        editAccountActivity = new Intent(EventViewActivity.this, EditUserActivity.class);
                    }

                    startActivity(editAccountActivity);

                }
            });

            about = (Text) findViewById(R.id.drawer_about);
            about.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    AboutDialog newFragment = AboutDialog.newInstance();
                    newFragment.show(ft, "aboutDialog");
                }
            });

            welcome = (Text) findViewById(R.id.drawer_welcome);

            // The configured list replaces the resource list; when the result is empty, the
            // welcome entry is hidden.
            String[] welcomeScreens = getResources().getStringArray(R.array.welcomeScreens);
            if (conf != null && conf.welcomeScreens != null) {
                welcomeScreens = conf.welcomeScreens;
            }

            if (welcomeScreens.length < 1) {
                welcome.setVisibility(View.GONE);
            }

            welcome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                    Intent i = new Intent(context, WelcomeScreen.class);
                    i.putExtra("fromMenu", true);
                    context.startActivity(i);
                }
            });

            login = (Text) findViewById(R.id.drawer_login);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged out opens the login screen; logged in posts UserLogout, which the
                    // UserLogout handler turns into the logout UI.
                    if (serverUser == null) {
                        Intent intent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new UserLogout());
                    }
                }
            });

            distanceSwitch = (Switch) findViewById(R.id.drawer_distance_switch);
            // The distance preference is stored under "distance_switch" in "sharedPrefs" and
            // defaults to off.
            distanceSwitch.setChecked(sharedPref.getBoolean("distance_switch", false));

            distanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    editor.putBoolean("distance_switch", isChecked);
                    editor.apply();

                }
            });

            // In drawer mode the navigation icon opens the drawer instead of going back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });

        } else {
            // Without a drawer, the home button goes through onOptionsItemSelected, which maps it
            // to back.
            mDrawerList.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // The ad is set up only when the ad-unit string is non-empty; after each close a new ad is
        // loaded, so the next ShowInterstitial can find a loaded one.
        mInterstitialAd = new InterstitialAd(this);
        String realId = context.getResources().getString(R.string.admob_interstitial);
        if (realId != null && realId.length() > 0) {
            mInterstitialAd.setAdUnitId(realId);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }

        ImageView spotify = (ImageView) findViewById(R.id.global_spotify_player_image_spotify);
        spotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        globalPlayerLayout = (LinearLayout) findViewById(R.id.global_spotify_player);
        globalPlayerLayout.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Shows the top arrow when item 0 is not fully visible, and the bottom arrow when the last
     * fully visible item is past 0 but is not the final item. With 10 items and items 0 to 6 fully
     * visible, the top arrow is hidden and the bottom arrow shown; with items 3 to 9 visible, the
     * reverse. If nothing is fully visible (both positions -1), the arrows are left unchanged.
     */
    private void setUpArrows() {
        if (drawerLinearLayoutManager == null) {
            return;
        }
        int lastVisibleItem = drawerLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        int firstVisibleItem = drawerLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstVisibleItem == -1 && lastVisibleItem == -1) {
            return;
        }
        if (firstVisibleItem != 0) {
            topArrow.setVisibility(View.VISIBLE);
        } else {
            topArrow.setVisibility(View.INVISIBLE);
        }
        int itemCount = (adapter != null ? adapter.getItemCount() : 0);
        if (lastVisibleItem > 0 && itemCount != 0 && lastVisibleItem != itemCount - 1) {
            bottomArrow.setVisibility(View.VISIBLE);
        } else {
            bottomArrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the drawer's background, top and bottom image sources, taking each configured value
     * when it is non-null and otherwise its string resource, and loads all three.
     */
    private void setUpDrawerMenuImages() {

        String backgroundImageSrc = getResources().getString(R.string.drawerBackgroundImage);
        String bottomImageSrc = getResources().getString(R.string.drawerBottomImage);
        String topImageSrc = getResources().getString(R.string.drawerTopImage);

        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            if (conf.drawerBackgroundImage != null) {
                backgroundImageSrc = conf.drawerBackgroundImage;

            }

            if (conf.drawerTopImage != null) {
                topImageSrc = conf.drawerTopImage;
            }

            if (conf.drawerBottomImage != null) {
                bottomImageSrc = conf.drawerBottomImage;
            }
        }

        CustomImageWrapper.displayImage(topImageSrc, topImage);
        CustomImageWrapper.displayImage(bottomImageSrc, bottomImage);
        CustomImageWrapper.displayImage(backgroundImageSrc, backgroundImage);
    }

    /**
     * Builds an ad request that names two fixed test devices and starts loading it into the
     * interstitial; it runs once at setup and again after every close.
     */
    private void requestNewInterstitial() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder = builder.addTestDevice("28F1A5724F8C7447DC30FAE9255B8BBD");
        builder = builder.addTestDevice("32CE938032832BF996B07204F3A46E97");
        AdRequest adRequest = builder.build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Logged out opens the login screen. Otherwise the camera opens, with event_id added only when
     * the theme has frames. If the event, its theme or its frame list is null, the
     * NullPointerException is caught and "0" is sent instead; for example, a null event makes
     * getTheme return null, and the frames call throws. An empty frame list sends no id.
     */
    private void openCamera() {
        Intent intent;
        if (serverUser == null) {
            intent = new Intent(context, LoginUserActivity.class);
        } else {
            intent = new Intent(context, CameraActivity.class);
            try {
                if (getTheme(event).getFrames().size() != 0) {
                    intent.putExtra("event_id", event_id);
                }
            } catch (NullPointerException e) {
                intent.putExtra("event_id", "0");
            }
        }
        context.startActivity(intent);
    }

    /**
     * When logged in, posts the theme as sticky for the mixer screen; while music is playing, the
     * current sticky CurrentPlaying is posted again so subscribers receive it. This path needs a
     * non-null event.
     */
    private void openMixer() {
        Intent intent;
        if (serverUser == null) {
            intent = new Intent(context, LoginUserActivity.class);
        } else {
            intent = new Intent(this, MixerActivity.class);
            EventBus.getDefault().postSticky(event.getTheme());
            if (FestyventApplication.spotifyMusicService.isPlaying()) {
                EventBus.getDefault().postSticky(EventBus.getDefault().getStickyEvent(CurrentPlaying.class));
            }
        }
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home goes back, and the event is still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the toolbar logo and colours, registers for bus events and requests the event. Sticky
     * subscriptions are delivered during register, so a SingleEvent that is already sticky is
     * handled before the request is posted.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (event != null) {
            CustomImageWrapper.displayImage(ev_logo, topBarLogo, animateFirstListener);
        } else if (!FestyventApplication.isGoldApp()) {
            topBarLogo.setImageResource(R.drawable.topbar_logo_light);
            mToolbar.setBackgroundColor(getResources().getColor(R.color.PINK));

        }

        // Gold apps with an event id use the header-bar colour; if it fails to parse, the bar
        // keeps its previous colour.
        if (FestyventApplication.isGoldApp() && event_id != null) {
            try {
                String barColor = getResources().getString(R.string.silverAppHeaderBarColor);
                AppConfigurations conf = Utils.getConf();
                if (conf != null && conf.silverAppHeaderBarColor != null) {
                    barColor = conf.silverAppHeaderBarColor;
                }
                int c = Color.parseColor(barColor);
                mToolbar.setBackgroundColor(c);
            } catch (Exception e) {
            }
        }

        EventBus.getDefault().register(this);
        Log.d(TAGNAME, "Received id is " + event_id);
        // Silver apps request the event only after a failure has set silverRefreshEvent; every
        // other app requests it on each start.
        if (!FestyventApplication.isSilverApp() || silverRefreshEvent) {
            EventBus.getDefault().post(new EventRequest(event_id));
        }
        // Applies the orientation layout and the player visibility on each start, not only on
        // rotation.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onPause() {
        // Stores the current tab so that onResume can restore it.
        currentFragment = pager.getCurrentItem();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Pairs with register in onStart, so bus events are handled only while the activity is
        // started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Deep links are acted on only after an event is loaded; the SingleEvent handler posts the
     * sticky link again so it runs then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DeepLink link) {
        if (event != null) {
            handleDeepLink(link);
        }
    }

    /**
     * The sticky notification is removed first, so it is not shown again at the next registration.
     * The dialog gets the event name, logo and theme colours from the sticky SingleEvent; an empty
     * name or logo is left out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(BeaconNotification beaconNotification) {

        EventBus.getDefault().removeStickyEvent(BeaconNotification.class);
        Intent i = new Intent(context, NotificationDialog.class);
        Bundle eventDetails = new Bundle();
        com.evlemex.festyvent.model.event.SingleEvent event = EventBus.getDefault().getStickyEvent(com.evlemex.festyvent.model.event.SingleEvent.class);
        String eventName = event != null ? event.getName() : "";
        String eventImage = event != null ? event.getImageString() : "";

        com.evlemex.festyvent.model.event.Theme theme = (event != null ? event.getTheme() : null);
        if (theme != null) {
            String color = theme.getPrimaryColour();
            String textColor = theme.getTextColour();
            eventDetails.putString("event_color", color);
            eventDetails.putString("event_text_color", textColor);
        }
        if (eventName != null && !eventName.isEmpty()) {
            eventDetails.putString("event_name", eventName);
        }
        if (eventImage != null && !eventImage.isEmpty()) {
            eventDetails.putString("event_logo", eventImage);
        }
        eventDetails.putString("event_msg", beaconNotification.getMessage());
        i.putExtras(eventDetails);
        startActivity(i);
    }

    /**
     * Selects the first tab whose title equals the link's current part, consumes that part and
     * records the index. With no match, or no adapter, the link is left unchanged.
     */
    private void handleDeepLink(DeepLink link) {
        if (link.getCurrent() != null) {
            if (pager == null || pager.getAdapter() == null) {
                return;
            }
            MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getTitle(i) != null && adapter.getTitle(i).equals(link.getCurrent())) {
                    link.removeCurrent();
                    pager.setCurrentItem(i);
                    currentFragment = i;
                    break;
                }
            }
        }
    }

    /**
     * Shows the ad only if one has finished loading; otherwise the request does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ShowInterstitial interstitial) {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(OpenCamera openCamera) {
        openCamera();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(OpenMixer openMixer) {
        openMixer();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAGNAME, "Setting currentFragment to: " + currentFragment);
        // Reapplies the stored tab after the pager's adapter may have been replaced.
        if (currentFragment > -1) pager.setCurrentItem(currentFragment);
    }

    /**
     * Returns the event's theme. For a gold app with an event id and a theme-less event, the
     * sticky Programme's theme is used instead; a null event gives null.
     */
    private com.evlemex.festyvent.model.event.Theme getTheme(com.evlemex.festyvent.model.event.SingleEvent event) {
        if (event != null) {
            com.evlemex.festyvent.model.event.Theme theme = event.getTheme();
            if (theme == null && FestyventApplication.isGoldApp() && event_id != null) {
                com.evlemex.festyvent.model.programme.Programme programme = EventBus.getDefault().getStickyEvent(com.evlemex.festyvent.model.programme.Programme.class);
                theme = programme.getTheme();
            }
            return theme;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles each loaded event: it closes the loading dialog, builds the drawer on first use,
     * replaces the pager adapter, reapplies the tab, then applies colours, background, logo or
     * title and configured contact numbers, and finally replays any pending deep link.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(com.evlemex.festyvent.model.event.SingleEvent event) throws ExecutionException, InterruptedException {
        if (event == null) {
            return;
        }

        pd.dismiss();

        this.event = event;
        if (pager != null) {
            // Captured before the new adapter is set, because setting an adapter resets the
            // pager's selection.
            currentFragment = pager.getCurrentItem();
        }

        // The drawer adapter is built only once; later events refresh the pager but not the
        // drawer's tab list.
        if (adapter == null) {
            com.evlemex.festyvent.model.event.Theme drawerTheme = getTheme(this.event);
            // With no theme, the drawer gets an empty tab list.
            ArrayList<TabOverride> tabs = drawerTheme != null ? drawerTheme.getTabConfig() : new ArrayList<TabOverride>();

            adapter = new DrawerAdapter(context, tabs, true);
            adapter.setViewPager(pager);
            adapter.setDrawerLayout(mDrawerLayout);
            adapter.setFragmentManager(getFragmentManager());
            adapter.setRecycler(drawerRecycler);
            if (FestyventApplication.isGoldApp() && event_id != null) {
                adapter.setEvent_id(event_id);
            }

            drawerRecycler.setAdapter(adapter);
            OverScrollDecoratorHelper.setUpOverScroll(drawerRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

            setUpDrawerMenuImages();
        }

        Log.d(TAGNAME, "Received id is " + event.getUid());
        // A fresh adapter is created for every event so the tabs reflect the new event's
        // configuration.
        pager.setAdapter(new MainViewPagerAdapter(getFragmentManager(), context, false));

        MainViewPagerAdapter mAdapter = (MainViewPagerAdapter) pager.getAdapter();
        TabOverride tabOverride = null;
        if (mAdapter != null) {
            tabOverride = mAdapter.getTabAtPosition(0);
        }

        if (tabOverride == null ||
                tabOverride.getTabType() == null ||
                !tabOverride.getTabType().equals("LANDING_PAGE")) {
            iconIndicator.setViewPager(pager);
        }

        iconIndicator.setVisibility(View.VISIBLE);

        setColor(this.event);

        // In silver apps the drawer branch in onCreate always runs, so redeem is set; it is shown
        // only when a wristband URL exists.
        if (FestyventApplication.isSilverApp()) {
            if (this.event.getWristbandUrl() != null) {
                redeem.setVisibility(View.VISIBLE);
            } else {
                redeem.setVisibility(View.GONE);
            }
        }

        // A fragment_number extra is handled by resolveIntent once, then removed, so later events
        // fall back to restoring currentFragment.
        if (getIntent().getExtras() != null && getIntent().getExtras().getInt("fragment_number", -1) != -1) { // Returning intent (with Extras)
            resolveIntent();
            currentFragment = pager.getCurrentItem();
            getIntent().removeExtra("fragment_number");
        } else { // Initial intent
            pager.setCurrentItem(currentFragment);
        }

        com.evlemex.festyvent.model.event.Theme theme = getTheme(event);
        // IMAGE backgrounds load the source URL when it is non-empty. Any other type treats the
        // source as a colour; for example, "#112233" clears the image and paints that colour, and
        // an unparsable value hides the background. Without a type, the background is hidden.
        if (theme != null && theme.getBackgroundType() != null) {
            background.setVisibility(View.VISIBLE);
            if (theme.getBackgroundType().equals("IMAGE")) {
                if (!theme.getBackgroundSrc().isEmpty()) {
                    CustomImageWrapper.displayImage(theme.getBackgroundSrc(), background, true,
                            animateFirstListener, null, null);
                }
            } else {
                try {
                    background.setImageResource(android.R.color.transparent);
                    background.setBackgroundColor(Color.parseColor(theme.getBackgroundSrc()));
                } catch (Exception e) {
                    background.setVisibility(View.GONE);
                    Log.e(TAGNAME, "Failed to load colour");
                }
            }
        } else {
            background.setVisibility(View.GONE);
        }

        // The update check runs only for apps that are neither platinum nor gold, and only when
        // the theme lists app versions.
        if (!FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp()) {
            if (theme != null && theme.getAppConfigurations() != null && theme.getAppConfigurations().appVersions != null) {
                UpdateManagerUtils.checkForUpdate(this, theme.getAppConfigurations().appVersions);
            }
        }

        // An empty image string switches from the logo to the text title; a null one leaves the
        // header as it is.
        if (this.event.getImageString() != null) {
            ev_logo = this.event.getImageString();
            if (ev_logo.equals("")) {
                topBarLogo.setVisibility(View.GONE);
                topBarTitle.setVisibility(View.VISIBLE);
            } else {
                CustomImageWrapper.displayImage(ev_logo, topBarLogo, animateFirstListener);
            }
        }

        topBarTitle.setText(this.event.getName());

        boolean actionBarTabNameEnabled = getResources().getBoolean(R.bool.actionBarTabNameEnabled);
        AppConfigurations conf = Utils.getConf();
        // Copies the configured organiser, medical, incident and help numbers into shared
        // preferences.
        if (conf != null) {

            saveNameAndPhoneNumber(conf.organiserName, conf.phoneNumber);
            saveMedicalNumber(conf.medicalNumber);
            saveIncidentTypes(conf.incidentTypes, conf.incidentEmail);
            saveIncidentNumber(conf.incidentNumber);
            saveHelpMessageNumber(conf.helpMessageNumber);
        }

        if (conf != null) {
            Boolean configBoolean = conf.actionBarTabNameEnabled;
            if (configBoolean != null) {
                actionBarTabNameEnabled = configBoolean;
            }
        }
        // Tab-name mode replaces the logo with the current tab's title; letter spacing exists only
        // from API 21.
        if (actionBarTabNameEnabled) {
            topBarTitle.setVisibility(View.VISIBLE);
            topBarLogo.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 21) {
                topBarTitle.setLetterSpacing(0.1f);
            }
            if (mAdapter != null) {
                topBarTitle.setText(mAdapter.getTitle(pager.getCurrentItem()));
            }
        }

        // Posting the sticky link again delivers it to the DeepLink handler now that the event is
        // set.
        DeepLink stickyLink = EventBus.getDefault().getStickyEvent(DeepLink.class);
        if (stickyLink != null) EventBus.getDefault().postSticky(stickyLink);

    }

    /**
     * Each save method writes only non-null values and uses commit, which writes synchronously.
     */
    private void saveHelpMessageNumber(String helpMessageNumber) {
        if (helpMessageNumber != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("HELP_MESSAGE_NUMBER", helpMessageNumber);
            editor.commit();
        }
    }

    private void saveIncidentNumber(String incidentNumber) {
        if (incidentNumber != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("INCIDENT_NUMBER", incidentNumber);
            editor.commit();
        }
    }

    /**
     * Name and number are stored together only when both are present.
     */
    private void saveNameAndPhoneNumber(String name, String phoneNumber) {
        if (name != null && phoneNumber != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("ORGANISER_NAME", name);
            editor.putString("ORGANISER_NUMBER", phoneNumber);
            editor.commit();
        }
    }

    private void saveMedicalNumber(String medicalNumber) {
        if (medicalNumber != null) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("MEDICAL_NUMBER", medicalNumber);
            editor.commit();
        }
    }

    /**
     * Incident types are copied into a set, so duplicates collapse and order is lost, and an empty
     * list is skipped. The commit always runs, even when nothing was added.
     */
    private void saveIncidentTypes(ArrayList<String> incidentType, String incidentEmail) {
        SharedPreferences.Editor editor = sharedPref.edit();

        if (incidentType != null && incidentType.size() > 0) {
            editor.putStringSet("INCIDENT_TYPES", new HashSet<>(incidentType));
        }

        if (incidentEmail != null) {
            editor.putString("INCIDENT_EMAIL", incidentEmail);
        }

        editor.commit();
    }

    /**
     * Opens the map at the first location whose tag matches; with no event the list is empty and
     * nothing happens.
     */
    public void goToMapTab(String tag) {
        List<MapLocations> locations = new ArrayList<>();
        if (event != null) locations = event.getMapLocations();

        for (MapLocations location : locations) {
            if (location.getTag() != null && location.getTag().equals(tag)) {
                goToMap(location.getId());
                break;
            }
        }
    }

    /**
     * An instance of exactly FindMeFriendLocationSticky is skipped, so the sticky copy this method
     * posts is not handled again here. The copy is posted and the pager moves only when goToMapTab
     * finds a MAP tab that is not already current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FindMeFriendLocation findFriend) {
        if (findFriend != null && !findFriend.getClass().equals(FindMeFriendLocationSticky.class)) {
            int position = goToMapTab();
            if (position >= 0) {
                EventBus.getDefault().postSticky(new FindMeFriendLocationSticky(findFriend));
                currentFragment = position;
                pager.setCurrentItem(position);
                iconIndicator.setCurrentItem(position);
            }
        }
    }

    /**
     * Returns the first MAP tab among the theme's configured tabs, or -1 when that tab is already
     * current, no MAP tab exists, or any lookup throws. With tabs NEWS, MAP, INFO and tab 0
     * current it returns 1; with tab 1 current it returns -1.
     */
    public int goToMapTab() {
        try {
            MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
            int tabSize = event.getTheme().getTabConfig().size();
            for (int j = 0; j < tabSize; j++) {
                if (adapter != null && adapter.getTabType(j).equals("MAP")) {
                    if (pager.getCurrentItem() != j) {
                        return j;
                    } else {
                        return -1;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Hands the pin id to the map fragment under "restoreopenedpin", then selects the first MAP
     * tab. If there is no MAP tab the pin is still stored; exceptions are printed and ignored.
     */
    public void goToMap(int id) {
        // Assuming a map will only be found in a single tab
        try {
            MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
            int tabSize = event.getTheme().getTabConfig().size();
            for (int j = 0; j < tabSize; j++) {
                if (adapter.getTabType(j).equals("MAP")) {

                    Bundle b = new Bundle();
                    b.putInt("restoreopenedpin", id);

                    EventMapFragment.setOpenedPin(b);
                    pager.setCurrentItem(j);
                    iconIndicator.setCurrentItem(j);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resolveIntent() {
        // Any fragment_number of 0 or more selects the first MAP tab; the number's value is not
        // otherwise used.
        if (getIntent().getExtras().getInt("fragment_number", -1) > -1) {
            try {
                MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
                int tabSize = event.getTheme().getTabConfig().size();
                for (int j = 0; j < tabSize; j++) {
                    if (adapter.getTabType(j).equals("MAP")) {
                        pager.setCurrentItem(j);
                        iconIndicator.setCurrentItem(j);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String intentSrc = getIntent().getExtras().getString("intentSrc");
        if (intentSrc != null) {
            // A postcard return selects tab index 4, whatever that tab is.
            if (intentSrc.equals("createPostcard")) {
                pager.setCurrentItem(4);
                iconIndicator.setCurrentItem(4);
            }
        }
        String startMap = getIntent().getExtras().getString("start3");
        if (startMap != null) {
            startMap.equals("startMap");
        }
    }

    /**
     * Applies theme colours to the toolbar, title, camera icon and home indicator. Defaults are
     * pink and white, and theme values replace them only when they parse; for gold apps with an
     * event id, the toolbar uses the header-bar colour instead.
     */
    private void setColor(com.evlemex.festyvent.model.event.SingleEvent event) {
        int primaryColor = getResources().getColor(R.color.PINK);
        int textColor = getResources().getColor(R.color.WHITE);

        com.evlemex.festyvent.model.event.Theme theme = getTheme(event);
        if (theme != null) {
            if (theme.getPrimaryColour() != null) {
                try {
                    primaryColor = Color.parseColor(theme.getPrimaryColour());
                } catch (Exception e) {
                }
            }
            if (theme.getTextColour() != null) {
                try {
                    textColor = Color.parseColor(theme.getTextColour());
                } catch (Exception e) {
                }
            }
        }

        if (FestyventApplication.isGoldApp() && event_id != null) {
            try {
                String barColor = getResources().getString(R.string.silverAppHeaderBarColor);
                AppConfigurations conf = Utils.getConf();
                if (conf != null && conf.silverAppHeaderBarColor != null) {
                    barColor = conf.silverAppHeaderBarColor;
                }
                int c = Color.parseColor(barColor);
                mToolbar.setBackgroundColor(c);
            } catch (Exception e) {
            }
        } else {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
        }

        // Stays 0 when the theme is null or its text colour fails to parse, and 0 then means "use
        // textColor". A fully transparent text colour such as "#00000000" also parses to 0 and so
        // falls back the same way.
        int actionBarTextColour = 0;
        try {
            actionBarTextColour = Color.parseColor(theme.getTextColour());
        } catch (Exception e) {
        }

        if (actionBarTextColour != 0) {
            topBarTitle.setTextColor(actionBarTextColour);
        } else {
            topBarTitle.setTextColor(textColor);
        }

        Drawable mSyncIcon = getResources().getDrawable(R.drawable.topbar_camera);
        mSyncIcon.setColorFilter(actionBarTextColour != 0 ? actionBarTextColour : textColor, PorterDuff.Mode.SRC_ATOP);

        topBarRightAction.setImageDrawable(mSyncIcon);

        // Drawer-mode apps get a tinted menu icon; the others get a tinted back arrow.
        if (FestyventApplication.isSilverApp() || (FestyventApplication.isGoldApp() && event_id != null)) {
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_menu);
            drawable.setColorFilter(actionBarTextColour == 0 ? textColor : actionBarTextColour, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter(actionBarTextColour == 0 ? textColor : actionBarTextColour, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    /**
     * Computes a SHA digest of each signing certificate and logs it in Base64; a lookup or
     * algorithm failure is ignored.
     */
    private void showHashKeys() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAGNAME, Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    /**
     * Copies the display density and the pixel width and height into the shared
     * DeviceSpecificProperties instance.
     */
    public void getScreenSize() {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        DeviceSpecificProperties properties = DeviceSpecificProperties.getInstance();
        properties.setDensityDpi(metrics.densityDpi);
        properties.setDisplayWidthPx(metrics.widthPixels);
        properties.setDisplayHeightPx(metrics.heightPixels);
    }

    /**
     * Outside silver apps, or when no event id is saved, the user is simply stored. When the saved
     * id equals the current event's uid, the login entry shows logout and the drawer refreshes.
     * Otherwise the new uid is saved, a UserLogout(true) is posted and the welcome screen opens,
     * and serverUser is left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(com.evlemex.festyvent.model.user.ServerUser user) {
        String snappySavedEvent = sharedPref.getString(context.getResources().getString(R.string.snappydb_eventId), null);
        // The sticky SingleEvent is read through its supertype Events; only getUid is needed here.
        Events selectedEventDB = EventBus.getDefault().getStickyEvent(com.evlemex.festyvent.model.event.SingleEvent.class);

        if (snappySavedEvent == null || !FestyventApplication.isSilverApp()) {
            serverUser = user;
        } else if (snappySavedEvent.equals(selectedEventDB.getUid())) {
            if (user != null && login != null) {
                login.setText(R.string.logout_label);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            serverUser = user;
        } else {
            sharedPref.edit().putString(context.getString(R.string.snappydb_eventId), selectedEventDB.getUid()).apply();
            EventBus.getDefault().post(new UserLogout(true));

            Intent intent = new Intent(context, WelcomeScreen.class);
            intent.putExtra("fromMenu", false);
            context.startActivity(intent);
        }
    }

    /**
     * Looks up the first configured tab whose type equals the requested frame and selects it in a
     * posted runnable, which runs after the current message. If no tab matches and the frame is
     * TIMES, the locations screen opens instead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeEventTab frame) {
        boolean canOpenFrame = false;
        PagerAdapter adapter = pager.getAdapter();

        if (adapter != null) {
            com.evlemex.festyvent.model.event.SingleEvent event = EventBus.getDefault().getStickyEvent(com.evlemex.festyvent.model.event.SingleEvent.class);
            if (event != null) {
                ArrayList<TabOverride> frames = (event.getTheme()).getTabConfig();
                for (int index = 0; index < frames.size(); index++) {
                    if (frames.get(index).getTabType().equals(frame.newFrame)) {
                        final int j = index;
                        canOpenFrame = true;
                        pager.post(new Runnable() {
                            public void run() {
                                if (j >= 0) {
                                    pager.setCurrentItem(j);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        }

        if (!canOpenFrame) {
            if (frame.newFrame.equals("TIMES")) {
                Intent i = new Intent(context, LocationsActivity.class);
                context.startActivity(i);
            }
        }
    }

    /**
     * Opens the map at the first location with a non-zero sponsor id equal to the requested one.
     * The sticky event is removed on both branches, so each request is handled once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenMapOnSponsorPin openMapOnSponsorPin) {
        if (openMapOnSponsorPin != null && openMapOnSponsorPin.getSponsorId() != null) {
            List<MapLocations> locations = new ArrayList<>();
            if (event != null) locations = event.getMapLocations();

            for (MapLocations location : locations) {
                if (location.getSponsorId() != 0 && location.getSponsorId() == openMapOnSponsorPin.getSponsorId()) {
                    goToMap(location.getId());
                    break;
                }
            }
            EventBus.getDefault().removeStickyEvent(OpenMapOnSponsorPin.class);
        } else{
            EventBus.getDefault().removeStickyEvent(OpenMapOnSponsorPin.class);
        }
    }

    /**
     * Resets the login label and the user, refreshes the drawer, shows the matching logout message
     * and closes an open drawer.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout userLogout) {
        login.setText(R.string.login_label);
        serverUser = null;
        adapter.notifyDataSetChanged();
        if (userLogout.getTerms()) {
            Toast.makeText(this, R.string.logout_message_terms, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.logout_message, Toast.LENGTH_LONG).show();
        }
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
            mDrawerLayout.closeDrawers();
    }

    /**
     * In silver apps a failure marks the event for re-request on the next start and opens the
     * login or locked-event screen. Elsewhere a password-protected event does the same, passing
     * the event id to the locked screen; any other failure shows the error and finishes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRequestFailed failMsg) {
        pd.dismiss();
        if (FestyventApplication.isSilverApp()) {
            silverRefreshEvent = true;
            Intent i;
            if (serverUser == null) {
                i = new Intent(context, com.evlemex.festyvent.view.user.LoginUserActivity.class);
            } else {
                i = new Intent(context, LockedEventActivity.class);
            }
            EventBus.getDefault().removeStickyEvent(EventRequestFailed.class);
            context.startActivity(i);

        } else {
            Log.d(TAGNAME, "Failed to receive event: " + failMsg.eventId);
            if (failMsg.eventPasswordProtected) {
                Intent i;

                EventBus.getDefault().removeStickyEvent(EventRequestFailed.class);
                if (serverUser == null) {
                    i = new Intent(context, com.evlemex.festyvent.view.user.LoginUserActivity.class);
                } else {
                    i = new Intent(context, LockedEventActivity.class);
                    i.putExtra("event_id", event_id);
                }

                context.startActivity(i);
            } else {

                Toast.makeText(this, failMsg.errorMessage, Toast.LENGTH_LONG).show();
                finish();

            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Read back in onCreate as "SelectedFragment".
        state.putInt("SelectedFragment", pager.getCurrentItem());
    }

    /**
     * Outside silver apps, or without an ApplicationLevel, back closes an open drawer unless a
     * BackFromDrawer is sticky, and otherwise goes back normally. In silver apps a lower level
     * posts a top-level ApplicationLevel, and at the top level nothing happens. BackFromDrawer is
     * always cleared afterwards.
     */
    @Override
    public void onBackPressed() {
        ApplicationLevel level = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);
        BackFromDrawer backFromDrawer = EventBus.getDefault().getStickyEvent(BackFromDrawer.class);
        if (level == null || !FestyventApplication.isSilverApp()) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT) &&
                    backFromDrawer == null) {
                mDrawerLayout.closeDrawers();
            } else {
                super.onBackPressed();
            }
        } else if (!level.isTopLevel()) {
            EventBus.getDefault().postSticky(new ApplicationLevel(true));
        }
        EventBus.getDefault().removeStickyEvent(BackFromDrawer.class);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        FestyventApplication.isSilverApp();
    }

    /**
     * Landscape hides the tab indicator and the global player, portrait shows them;
     * ChangeSpotifyUi is posted so the player views update.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);

        setUpDrawerMenu(isLandscape);
        setUpToolbar(isLandscape);

        if(isLandscape) {
            FestyventApplication.spotifyMusicService.setShowGlobal(false);
            iconIndicator.setVisibility(View.GONE);
        } else {
            FestyventApplication.spotifyMusicService.setShowGlobal(true);

            iconIndicator.setVisibility(View.VISIBLE);
        }

        ChangeSpotifyUi changeUi = new ChangeSpotifyUi();

        EventBus.getDefault().post(changeUi);

    }

    /**
     * Converts dp to pixels for the current density; for example, 20 dp at density 2.0 gives 40
     * px. Landscape removes the top-image margin, hides the bottom image and pads the list bottom;
     * portrait restores a 15 dp top margin and a 45 dp bottom margin.
     */
    private void setUpDrawerMenu(boolean isLandscape) {
        if (isLandscape) {
            ViewGroup.MarginLayoutParams topImageParams = (ViewGroup.MarginLayoutParams) topImage.getLayoutParams();
            topImageParams.setMargins(0, 0, 0, 0);
            topImage.requestLayout();

            bottomImage.setVisibility(View.GONE);

            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            drawerRecycler.setPadding(0, 0, 0, padding);

        } else {
            int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            int bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());

            ViewGroup.MarginLayoutParams topImageParams = (ViewGroup.MarginLayoutParams) topImage.getLayoutParams();
            topImageParams.setMargins(0, topMargin, 0, 0);
            topImage.requestLayout();

            bottomImage.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams bottomImageParams = (ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams();
            bottomImageParams.setMargins(0, 0, 0, bottomMargin);
            bottomImage.requestLayout();

            drawerRecycler.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Portrait adds 20 dp of bottom padding to the toolbar; landscape removes it.
     */
    private void setUpToolbar(boolean isLandscape) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        if (isLandscape) {
            mToolbar.setPadding(0, 0, 0, 0);
        } else {
            mToolbar.setPadding(0, 0, 0, padding);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // When the permission is granted, an attended event and each attended lineup are added
            // to the calendar before LineupGoing is posted; when it is denied, only LineupGoing is
            // posted. The granted path needs a logged-in user.
            case MY_PERMISSIONS_REQUEST_CALENDAR_LINEUP: {
                com.evlemex.festyvent.model.event.Lineup lineup = EventBus.getDefault().getStickyEvent(com.evlemex.festyvent.model.event.Lineup.class);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (serverUser.isAttending(event)) {
                        EventBus.getDefault().post(new AddEventToCalender(event, event));
                    }
                    ArrayList<com.evlemex.festyvent.model.event.Lineup> lineups = serverUser.getAttendingLineups(event, true);
                    for (com.evlemex.festyvent.model.event.Lineup ln : lineups) {
                        EventBus.getDefault().post(new AddEventToCalender(ln, event));
                    }

                    EventBus.getDefault().post(new LineupGoing(lineup, event));
                } else {
                    EventBus.getDefault().post(new LineupGoing(lineup, event));
                }
            }
            break;
            // The event is marked as going either way; only a grant also adds the attended lineups
            // to the calendar.
            case MY_PERMISSIONS_REQUEST_CALENDAR_EVENT: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new EventGoing(event));

                    ArrayList<com.evlemex.festyvent.model.event.Lineup> lineups = serverUser.getAttendingLineups(event, true);
                    for (com.evlemex.festyvent.model.event.Lineup lineup : lineups) {
                        EventBus.getDefault().post(new AddEventToCalender(lineup, event));
                    }
                } else {
                    EventBus.getDefault().post(new EventGoing(event));
                }
                break;
            }
            // The login screen opens whatever the grant result.
            case MY_PERMISSIONS_REQUEST_CALENDAR_LOGIN: {
                Intent intentLogin = new Intent(this, LoginUserActivity.class);
                startActivity(intentLogin);
                break;
            }
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    super.getLocationForSpotify();
                } else {
                    showLocationDialog();
                }
                break;
            }
        }
    }

    /**
     * Binds the indicator that onCreate skipped for a landing page, then selects the configured
     * tab. A title match wins, and a login-required tab opens the login screen for a logged-out
     * user; otherwise the tab type is matched. For example, a tabFromLanding value of "MAP" with
     * no such title selects the first tab of type MAP.
     */
    public void goToTabFromLanding(boolean openDrawer) {
        iconIndicator.setViewPager(pager);
        MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
        if (adapter == null) {
            return;
        }
        boolean found = false;
        String tabName = getResources().getString(R.string.tabFromLanding);
        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            if (conf.tabFromLanding != null) {
                tabName = conf.tabFromLanding;
            }
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getTitle(i).equals(tabName)) {
                if (adapter.isLoginRequred(i) && serverUser == null) {
                    Intent intent = new Intent(context, LoginUserActivity.class);
                    startActivity(intent);
                } else {
                    pager.setCurrentItem(i);
                }
                found = true;
                break;
            }
        }
        if (!found) {
            int size = adapter.getCount();
            for (int j = 0; j < size; j++) {
                if (adapter.getTabType(j).equals(tabName)) {
                    pager.setCurrentItem(j);
                    break;
                }
            }
        }
        if (openDrawer) {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
