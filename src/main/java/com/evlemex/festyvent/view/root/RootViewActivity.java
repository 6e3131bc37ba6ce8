/*
 * Hosts the main screen: a side drawer with tab shortcuts, account links and settings, above a
 * content area. In non-gold mode the content area holds a single RootFragment; in gold mode it
 * holds a themed ViewPager of tabs. Most state arrives through EventBus while the activity is
 * started. Sticky Programme and ServerUser events fill the programme and serverUser fields that
 * every click handler reads. In gold mode onCreate shows a progress dialog, and the Programme or
 * failure events dismiss it. The Programme handler builds the drawer adapter, theme colours and
 * pager adapter. The ServerUser handler may then open an event that is running right now, unless a
 * deep link is pending or the intent asked to skip it.
 */
package com.evlemex.festyvent.view.root;

import android.app.AlertDialog;
import android.app.FragmentManager;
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.custom_serializable_models.YouTubeModel;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.DeviceSpecificProperties;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.tools.RootViewPagerAdapter;
import com.evlemex.festyvent.tools.TabPageIndicator;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.UpdateManagerUtils;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.BeaconNotification;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.DeepLinkEvent;
import com.evlemex.festyvent.tools.bus.EventRequestFailed;
import com.evlemex.festyvent.tools.bus.OpenMixer;
import com.evlemex.festyvent.tools.bus.ProgrammeRequestFailed;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.custom_adapters.DrawerAdapter;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.event.MainViewPagerAdapter;
import com.evlemex.festyvent.view.event.MainViewsActivity;
import com.evlemex.festyvent.view.individualViews.AboutDialog;
import com.evlemex.festyvent.view.myEvents.MyEventsActivity;
import com.evlemex.festyvent.view.user.EditUserActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.user.WelcomeScreen;
import com.evlemex.festyvent.view.webview.MixerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.spotify.sdk.android.player.Player;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RootViewActivity extends MainViewsActivity {
	private String spotifyAccessToken = "";
	private static final String CLIENT_ID = "YOUR_SPOTIFY_CLIENT_ID";
	private static final String REDIRECT_URI = "festyvent://spotifycallback";
	private static final int REQUEST_CODE = 1337;

	private SharedPreferences sharedPref;
	private SharedPreferences.Editor editor;
	private DrawerLayout mDrawerLayout;
	private RelativeLayout mDrawerList;
	private FrameLayout contentFrame;
	private TabPageIndicator iconIndicator;
	private LinearLayout tabsList;
	private ServerUser serverUser;
	private Programme programme;
	private ProgressDialog progressDialog;
	private Text editAccount, about, welcome, login, redeem;
	private Text topBarTitle, topBarRightActionText;
	private ImageView topImage, bottomImage, backgroundImage, settingsDrawerLogo, topArrow, bottomArrow, actionBarLogo;
	private ImageView topBarRightAction;
	private Context context;
	private LinearLayoutManager drawerLinearLayoutManager;
	private RecyclerView drawerRecycler;
	private DrawerAdapter adapter;

	private final Player.OperationCallback mOperationCallback = new Player.OperationCallback() {
		@Override
		public void onSuccess() {

		}

		@Override
		public void onError(com.spotify.sdk.android.player.Error error) {
			String error_string = "Error " + error;
		}
	};

	private LinearLayout topHolder;
	private RelativeLayout mainContainer;
	private boolean keyboardListenersAttached = false;
	/**
	 * Starts true for each new activity instance. It is cleared by the skipdefaultopen extra or by
	 * openEvent, so goToOngoingEvent jumps to a running event at most once per instance.
	 */
	private boolean openongoingevent = true;
	/**
	 * -1 means there is no page to restore. The value is set from the pager in onPause or from
	 * saved state in onCreate, and onResume reapplies it.
	 */
	private int currentFragment = -1;
	private ViewPager pager;
	private ViewGroup rootLayout;
	private Toolbar mToolbar;


	/**
	 * Both views are handed to iconIndicator in onCreate so the indicator can show its overflow
	 * and modal states.
	 */
	View modalView;
	LinearLayout moreView;


	private Intent starterIntent;


	public TabPageIndicator getIconIndicator() {
		return iconIndicator;
	}

	/**
	 * Most subscriptions here are sticky. Registering on every start therefore replays the last
	 * Programme, ServerUser and similar events that were posted while the activity was stopped.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// In gold mode the ApplicationLevel flag is re-posted on every start, not only in
		// onCreate; before registering, so an event opened by a replayed event stays below it.
		if(FestyventApplication.isGoldApp())
			EventBus.getDefault().postSticky(new ApplicationLevel(true));
		EventBus.getDefault().register(this);
	}


	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	/**
	 * Closes a drawer left open when another screen was launched, then returns the pager to the
	 * page remembered in onPause or restored from saved state.
	 */
	@Override
	public void onResume() {

		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		}

		if (pager != null && currentFragment > -1) {
			pager.setCurrentItem(currentFragment);
		}
		if (currentFragment > -1) {
			pager.setCurrentItem(currentFragment);
		}


        // Drops any leftover sticky SingleEvent so subscribers that register later do not receive
        // a stale one.
        EventBus.getDefault().removeStickyEvent(SingleEvent.class);

        super.onResume();


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is fixed to portrait. The size calculations below read the display metrics
		// only once, so they would not match a rotated layout.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_main);
		showHashKeys();
		getScreenSize(); // This is used to calculate device screen sizes to be used as reference point in the application for various UI needs
        EventBus.getDefault().postSticky(new ApplicationLevel(true));

		// A true skipdefaultopen extra turns off the automatic jump to a running event. A missing
		// extra means the jump is allowed.
		openongoingevent = !getIntent().getBooleanExtra("skipdefaultopen", false);


		context = getApplicationContext();
		starterIntent = getIntent();

		mToolbar = (Toolbar)findViewById(R.id.toolbar);


		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// A push notification open is logged with the uid and msg extras, which default to
			// empty strings.
			if (extras.getBoolean("from_notification", false)) {
				FestyventApplication.logPushNotificationOpened(this, extras.getString("uid", ""), extras.getString("msg", ""));
			}

		}

		mToolbar.setNavigationIcon(R.drawable.topbar_menu);
		setSupportActionBar(mToolbar);

		// The distance_switch and gdprUpdated flags both live in this private preferences file,
		// written through the shared editor.
		sharedPref = this.getSharedPreferences("sharedPrefs",
				Context.MODE_PRIVATE);
		editor = sharedPref.edit();

		setTitle("");
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// Arrow visibility depends on which rows are fully visible, and that is only known
				// once the drawer has been laid out open.
				setUpArrows();
			}



			@Override
			public void onDrawerClosed(View drawerView) {

			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}
		});


		mDrawerList = (RelativeLayout) findViewById(R.id.left_drawer);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
		actionBarLogo = (ImageView) findViewById(R.id.actionBarLogo);
		topBarTitle = (Text) findViewById(R.id.top_bar_title_tv);

		drawerRecycler = (RecyclerView)findViewById(R.id.drawer_tab_recycler);
		drawerRecycler.setHasFixedSize(true);
		topArrow = (ImageView) findViewById(R.id.arrow_up);
		bottomArrow = (ImageView) findViewById(R.id.arrow_down);

		drawerLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		drawerRecycler.setLayoutManager(drawerLinearLayoutManager);
		drawerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The arrows are recomputed on every scroll state change, which includes the
				// moment a fling or drag settles.
				setUpArrows();
			}
		});

		topArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				drawerRecycler.scrollToPosition(0);
				// The 200 ms delay gives the RecyclerView time to lay out after scrollToPosition
				// before setUpArrows reads the visible positions.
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
			public void onClick(View view) {
				drawerRecycler.scrollToPosition(adapter.getItemCount() - 1);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setUpArrows();
					}
				}, 200);
			}
		});

		topImage = (ImageView) findViewById(R.id.drawer_top_image);
		bottomImage = (ImageView) findViewById(R.id.drawer_bottom_image);
		backgroundImage = (ImageView) findViewById(R.id.drawer_background_image);
		// conf may be null. Each configured value below overrides the resource default only when
		// that value is non-null.
		final AppConfigurations conf = Utils.getConf();
		// The images are set now from resources or conf, and set again once the Programme handler
		// creates the drawer adapter.
		setUpDrawerMenuImages();

		topHolder = (LinearLayout) findViewById(R.id.main_activity_top_holder);
		mainContainer = (RelativeLayout) findViewById(R.id.main_activity_container);




		pager = (ViewPager) findViewById(R.id.pager);

		iconIndicator = (TabPageIndicator) findViewById(R.id.titlePageIndicator);

		moreView = (LinearLayout) findViewById(R.id.morePagesIndicator);
		modalView = findViewById(R.id.modalView);
		tabsList = (LinearLayout) findViewById(R.id.drawer_tabs);

		if(programme != null && programme.getTheme() != null){
			moreView.setBackgroundColor(Color.parseColor(programme.getTheme().getPrimaryColour()));
		}




		// setOnClickListener marks the view clickable even when the listener is null. Taps on
		// empty parts of the drawer are then consumed instead of reaching the content beneath.
		mDrawerList.setOnClickListener(null);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);


		// The indicator stays hidden until a Programme arrives in gold mode.
		// onEventMainThread(Programme) makes it visible.
		iconIndicator.setVisibility(View.INVISIBLE);

		iconIndicator.setMoreView(moreView);
		iconIndicator.setModalView(modalView);
		iconIndicator.setDrawerTabsView(tabsList);
		iconIndicator.setDrawerLayout(mDrawerLayout);
		editAccount = (Text) findViewById(R.id.drawer_edit_account);
		editAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A guest is sent to login. In gold mode with no programme loaded yet, there is
				// nothing to log into, so the no-connection dialog is shown instead. The redeem,
				// login and right toolbar actions repeat this check.
				if (serverUser == null) {
					if(FestyventApplication.isGoldApp() && programme == null){
						showNoConnection();
						return;
					}
					Intent login = new Intent(RootViewActivity.this,
							LoginUserActivity.class);
					startActivity(login);
				} else {
					Intent login = new Intent(RootViewActivity.this,
							EditUserActivity.class);
					startActivity(login);
				}
			}
		});

		redeem = (Text) findViewById(R.id.drawer_redeem);
		redeem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (serverUser == null) {
					if(FestyventApplication.isGoldApp() && programme == null){
						showNoConnection();
						return;
					}
					Intent login = new Intent(RootViewActivity.this,
							LoginUserActivity.class);
					startActivity(login);
				} else {
					Intent login = new Intent(RootViewActivity.this,
							RedeemActivity.class);
					startActivity(login);
				}

			}
		});

		about = (Text) findViewById(R.id.drawer_about);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(mDrawerList);
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// The dialog is added to the back stack, so Back pops it rather than leaving the
				// activity.
				ft.addToBackStack(null);
				AboutDialog aboutDialog = AboutDialog.newInstance();
				aboutDialog.show(ft, "aboutDialog");
			}
		});
		welcome = (Text) findViewById(R.id.drawer_welcome);
		// A welcomeScreens array from conf replaces the resource array. An empty result hides the
		// menu entry completely.
		String[] welcomeScreens = getResources().getStringArray(R.array.welcomeScreens);
		if (conf != null && conf.welcomeScreens != null) {
			welcomeScreens = conf.welcomeScreens;
		}
		if(welcomeScreens.length < 1) {
			welcome.setVisibility(View.GONE);
		}
		welcome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RootViewActivity.this,
						WelcomeScreen.class);
				intent.putExtra("fromMenu", true);
				startActivity(intent);
			}
		});

		login = (Text) findViewById(R.id.drawer_login);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (serverUser == null) {
					if(FestyventApplication.isGoldApp() && programme == null){
						showNoConnection();
						return;
					}
					Intent login = new Intent(RootViewActivity.this,
							LoginUserActivity.class);
					startActivity(login);
				} else {

					// Logged-in users post UserLogout. The UserLogout handler then resets the
					// label, the preferences flag and the drawer adapter.
					EventBus.getDefault().post(new UserLogout());
					topBarRightActionText.setText("");
				}
			}
		});
		Switch drawerSwitch = (Switch) findViewById(R.id.drawer_distance_switch);
		drawerSwitch.setChecked(sharedPref.getBoolean("distance_switch", false));
		drawerSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						// commit writes the flag synchronously, so it is on disk before the
						// listener returns.
						editor.putBoolean("distance_switch", isChecked);
						editor.commit();
					}
				});

		topBarRightAction = (ImageView) mToolbar.findViewById(R.id.action_button_right);
		// The resource default is overridden by conf when conf sets the flag. INVISIBLE rather
		// than GONE keeps the button's space in the toolbar layout.
		boolean drawcameraEnabled = this.getResources().getBoolean(
				R.bool.navBarCameraEnabled);
		if (conf != null && conf.navBarCameraEnabled != null) {
			drawcameraEnabled = conf.navBarCameraEnabled;
		}
		if (drawcameraEnabled) {
			topBarRightAction.setVisibility(View.VISIBLE);
		} else {
			topBarRightAction.setVisibility(View.INVISIBLE);
		}

		topBarRightActionText = (Text) mToolbar
				.findViewById(R.id.action_button_right_text);
		topBarRightAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				if (serverUser == null) {
					if(FestyventApplication.isGoldApp() && programme == null){
						showNoConnection();
						return;
					}
					Intent login = new Intent(RootViewActivity.this,
							LoginUserActivity.class);
					startActivity(login);

				} else {
					Intent myEvents = new Intent(RootViewActivity.this,
							MyEventsActivity.class);
					startActivity(myEvents);
				}

			}
		});

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		});

		// A null bundle means this is a first creation. When the activity is recreated, the
		// fragment manager restores the fragment itself, so only the page index is read back.
		if (savedInstanceState == null) {
			if(!FestyventApplication.isGoldApp()) {


				contentFrame.setVisibility(View.VISIBLE);
				RootFragment rootFragment = new RootFragment();

				Bundle args = new Bundle();
				args.putBoolean("openongoingevent", openongoingevent);
				rootFragment.setArguments(args);


				// Insert the root fragment by replacing any existing fragment
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame, rootFragment).commit();

				// A null programme makes setColor apply the default PINK and WHITE colours.
				setColor(null);

				actionBarLogo.setImageResource(R.drawable.topbar_logo_light);
				mToolbar.setBackgroundColor(getResources().getColor(R.color.PINK));

			}
		} else {
			// Restore saved instance state
			currentFragment = savedInstanceState.getInt("SelectedFragment", 0);
		}

		// Gold mode sizes the pager area and shows a loading dialog. Cancelling the dialog
		// finishes the activity. The Programme, ProgrammeRequestFailed or EventRequestFailed
		// handlers dismiss it.
		if(FestyventApplication.isGoldApp()) {
			calculateInitViewSizes();
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.loading_resources));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					RootViewActivity.this.finish();
				}
			});

			progressDialog.show();
		}
	}


	/**
	 * Each drawer image is taken from conf when conf sets it, and otherwise from the string
	 * resource. All three images are displayed through CustomImageWrapper.
	 */
	private void setUpDrawerMenuImages() {
		final AppConfigurations conf = Utils.getConf();
		String background = getResources().getString(R.string.drawerBackgroundImage);
		String bottom = getResources().getString(R.string.drawerBottomImage);
		String top = getResources().getString(R.string.drawerTopImage);
		if (conf != null) {
			if(conf.drawerBackgroundImage != null){
				background = conf.drawerBackgroundImage;
			}
			if(conf.drawerTopImage != null){
				top = conf.drawerTopImage;
			}
			if(conf.drawerBottomImage != null){
				bottom = conf.drawerBottomImage;
			}
		}
		CustomImageWrapper.displayImage(
				top,
				topImage);
		CustomImageWrapper.displayImage(
				bottom,
				bottomImage);
		CustomImageWrapper.displayImage(
				background,
				backgroundImage);


	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// pager is looked up in every mode, so an index is saved even while the pager stays
		// hidden. In that case it is normally 0.
		super.onSaveInstanceState(savedInstanceState);
		// Remember the selected page so it can be restored later
		savedInstanceState.putInt("SelectedFragment", pager.getCurrentItem());
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. In platinum mode it clears the gold flag and returns
		// to PlatinumViewActivity; FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
		// instance. Only otherwise is the default Back behaviour used.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		} else if (FestyventApplication.isPlatinumApp()) {

			FestyventApplication.setGold(false);
			Intent platinumIntent = new Intent(this, PlatinumViewActivity.class);
			platinumIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(platinumIntent);
		} else {
			super.onBackPressed();
		}

	}


	@Override
	public void onPause() {
		// The current page is remembered here so onResume can restore it after another screen has
		// been shown.
		if (pager != null)
			currentFragment = pager.getCurrentItem();
		if (FestyventApplication.isGoldApp() ) {

		}

		super.onPause();

	}



	/**
	 * This subscriber uses the default posting thread mode, so it may run off the main thread.
	 * runOnUiThread is needed before touching the dialogs.
	 */
	@Subscribe
	public void onEvent(ProgrammeRequestFailed event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				showNoConnection();
			}
		});
	}

	public void showNoConnection() {
		AlertDialog.Builder builder = new AlertDialog.Builder(RootViewActivity.this);
		builder.setTitle("No internet connection");
		builder.setMessage("Please check your internet connection");
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Shows the up arrow unless row 0 is fully visible, and shows the down arrow unless the last
	 * row is fully visible. Example: with 10 rows, first 0 and last 5, only the down arrow shows;
	 * with last 9 it hides. Nothing changes when no row is fully visible.
	 */
	private void setUpArrows() {
		if(drawerLinearLayoutManager == null)
			return;
		int lastVisible =
				drawerLinearLayoutManager.findLastCompletelyVisibleItemPosition();
		int firstVisible =
				drawerLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
		if(firstVisible == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION)
			return;
		if(firstVisible != 0) {
			topArrow.setVisibility(View.VISIBLE);
		} else {
			topArrow.setVisibility(View.INVISIBLE);
		}
		int count = 0;
		if(adapter != null) {
			count = adapter.getItemCount();
		}
		// With no adapter, count stays 0 and the down arrow hides. lastVisible of 0 also hides it.
		if(lastVisible > 0 && count != 0 && lastVisible != count -1)
			bottomArrow.setVisibility(View.VISIBLE);
		else
			bottomArrow.setVisibility(View.INVISIBLE);

	}

	/**
	 * Because this subscription is sticky, the latest Programme is replayed on every onStart. The
	 * drawer adapter is built only on the first delivery, while the theme, logo and pager state
	 * are reapplied every time.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Programme programme) throws ExecutionException,
			InterruptedException {
		if (progressDialog != null)
			progressDialog.dismiss();
		this.programme = programme;
		if(adapter == null){
			final ArrayList<TabOverride> tabs = programme.getTheme().getSeriesTabConfig();
			adapter = new DrawerAdapter(this, tabs, false);
			adapter.setViewPager(pager);
			adapter.setDrawerLayout(mDrawerLayout);
			adapter.setFragmentManager(getFragmentManager());
			adapter.setRecycler(drawerRecycler);
			drawerRecycler.setAdapter(adapter);

			OverScrollDecoratorHelper.setUpOverScroll(drawerRecycler, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
			setUpDrawerMenuImages();
		}


		if(FestyventApplication.isGoldApp()) {

			mToolbar.setBackgroundColor(Color.parseColor(programme.getTheme().getPrimaryColour()));

			// A non-empty programme image replaces the logo drawable. Otherwise the logo is hidden
			// and the programme name is shown as title text in the theme text colour.
			if (programme.getImage() != null && programme.getImage().length() > 0) {
				actionBarLogo.setPadding(0,0,0,0);
				actionBarLogo.setScaleType(ImageView.ScaleType.FIT_XY);
				CustomImageWrapper.displayImage(programme.getImage(),
						actionBarLogo);
			} else {
				actionBarLogo.setVisibility(View.GONE);
				topBarTitle.setVisibility(View.VISIBLE);
				topBarTitle.setTextColor(Color.parseColor(programme.getTheme().getTextColour()));
				topBarTitle.setText(programme.getName());
			}


			// The background bitmap loads asynchronously. mainContainer keeps its old background
			// until loading completes.
			ImageLoader.getInstance().loadImage(programme.getTheme().getBackgroundSrc(), new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					mainContainer.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				}
			});



			pager.setVisibility(View.VISIBLE);
			iconIndicator.setVisibility(View.VISIBLE);

			// The limit of 1 keeps one page on each side of the current page alive.
			pager.setOffscreenPageLimit(1);
			// The adapter is created on the first delivery only. Later deliveries just refresh the
			// indicator so it matches pages that may have changed.
			if (pager.getAdapter() == null) {
				pager.setAdapter(new RootViewPagerAdapter(getFragmentManager(), this, openongoingevent));
			} else {
				iconIndicator.notifyDataSetChanged();
			}

			setColor(programme);

			// The indicator is bound after the adapter exists, because it reads its tabs from the
			// pager's adapter.
			iconIndicator.setViewPager(pager);
		}

		// Every mode except platinum checks for a required update, but only when the theme carries
		// appVersions.
		if(!FestyventApplication.isPlatinumApp()) {
			Theme theme = null;
			if(programme != null)
				theme = programme.getTheme();

			if(theme != null && theme.getAppConfigurations() != null && theme.getAppConfigurations().appVersions != null) {
				// Check whether the installed version is still supported
				UpdateManagerUtils.checkForUpdate(this, theme.getAppConfigurations().appVersions);

			}
		}

		mDrawerLayout.closeDrawer(mDrawerList);

		// the user may have come before the programme: the jump to a running event needs both
		if (serverUser != null)
			goToOngoingEvent();

	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(YouTubeModel youTubeModel){
		// Both the pager pages and the indicator tabs are refreshed so their content matches the
		// new model.
		if (pager.getAdapter() == null)
			return;
		pager.getAdapter().notifyDataSetChanged();
		iconIndicator.notifyDataSetChanged();

	}

	private void showHashKeys() {
		try {
			PackageInfo info = getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(),
							PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String something = new String(Base64.encodeToString(
						md.digest(), 0));
			}
		} catch (PackageManager.NameNotFoundException e1) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	/**
	 * The display metrics are copied into the shared DeviceSpecificProperties singleton, where
	 * other screens read them.
	 */
	public void getScreenSize() {
		// Using this values we can calculate an optimised version of the UI for the specific device size and density

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		DeviceSpecificProperties deviceProps = DeviceSpecificProperties.getInstance();
		deviceProps.setDensityDpi(metrics.densityDpi);
		deviceProps.setDisplayWidthPx(metrics.widthPixels);
		deviceProps.setDisplayHeightPx(metrics.heightPixels);
	}


	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ServerUser serverUser) {
		// The drawer adapter is refreshed because its rows may depend on whether a user is logged
		// in.
		this.serverUser = serverUser;

		if(adapter != null)
			adapter.notifyDataSetChanged();

		if (this.serverUser != null) {
			login.setText(getResources().getString(R.string.logout_label));

			// The programme id comes from StaticDataBuildInfo and is parsed as a long. It stays
			// null when the id is missing or empty, which is then passed unchanged to
			// getAttending.
			Long programmeId = (StaticDataBuildInfo.getInstance(this).getProgrammeId() != null && StaticDataBuildInfo.getInstance(this).getProgrammeId().length() > 0) ? Long.parseLong(StaticDataBuildInfo.getInstance(this).getProgrammeId()) : null;
			topBarRightActionText.setText(""
					+ this.serverUser.getAttending(ServerUser.EventCategory.ATTENDING, programmeId).size());


			topBarRightActionText.setVisibility(View.GONE);
		} else {
			topBarRightActionText.setText("");
			topBarRightActionText.setVisibility(View.GONE);
		}
		// Runs after serverUser is set, because goToOngoingEvent reads the user's attending
		// events.
		goToOngoingEvent();

	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogout event) {
		login.setText(getResources().getString(R.string.login_label));
		// gdprUpdated is reset with apply, an asynchronous write, so the next login starts with
		// the flag false.
		editor.putBoolean("gdprUpdated", false).apply();
		serverUser = null;
		topBarRightActionText.setText("");
		topBarRightActionText.setVisibility(View.GONE);
		if(adapter != null)
			adapter.notifyDataSetChanged();
		// getTerms chooses between the terms-related logout message and the plain one.
		if(event.getTerms())
			Toast.makeText(this, R.string.logout_message_terms, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(this, R.string.logout_message, Toast.LENGTH_LONG).show();

		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawers();
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventRequestFailed event) {
		// Dismisses the gold loading dialog and shows the server's error text as a long toast.
		if (progressDialog != null)
			progressDialog.dismiss();
		Toast.makeText(this, event.errorMessage, Toast.LENGTH_LONG).show();
	}








	/**
	 * Scales by the physical horizontal dpi rather than the density bucket. Example: xdpi 320 and
	 * dp 10 give round(10 * 320 / 160) = 20 px.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}






	/**
	 * Starts from PINK and WHITE. A theme colour that is missing or cannot be parsed leaves the
	 * default in place, because parse exceptions are swallowed.
	 */
	private void setColor(Programme programme) {


		int colour = getResources().getColor(R.color.PINK);
		int colourContrast = getResources().getColor(R.color.WHITE);

		if (programme != null && programme.getTheme() != null) {
			if (programme.getTheme().getPrimaryColour() != null)
				try {
					colour = Color.parseColor(programme.getTheme().getPrimaryColour());
				} catch (Exception e) {

				}
			if (programme.getTheme().getTextColour() != null)
				try {
					colourContrast = Color.parseColor(programme.getTheme().getTextColour());
				} catch (Exception e) {

				}
		}
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colour));
		topBarTitle.setTextColor(colourContrast);
		Drawable drawable = getResources().getDrawable(R.drawable.ic_action_menu);
		// SRC_ATOP paints the menu icon fully in the contrast colour. MULTIPLY below instead
		// darkens the my-events icon by that colour.
		drawable.setColorFilter(colourContrast, PorterDuff.Mode.SRC_ATOP);
		mToolbar.setNavigationIcon(drawable);


		Drawable drawable1 = getResources().getDrawable(R.drawable.topbar_myevents);
		drawable1.setColorFilter(colourContrast, PorterDuff.Mode.MULTIPLY);
		topBarRightAction.setImageDrawable(drawable1);



	}






	/**
	 * event may be null, as for deep links; then only the uid is passed and the event screen has
	 * no preview extras. Any open clears openongoingevent so the automatic jump cannot fire
	 * afterwards.
	 */
	private void openEvent(Events event, String uid){
		Intent eventIntent = new Intent(this, EventViewActivity.class);
		eventIntent.putExtra("event_id", uid);

		if(event != null){
			eventIntent.putExtra("event_thumbnail_image", event.getThumbnailImage());
			eventIntent.putExtra("event_image", event.getImage());
			eventIntent.putExtra("event_name", event.getName());
		}
		openongoingevent = false;
		// The calendar-view setting from StaticDataBuildInfo is replaced by conf when conf sets
		// it. When it is on and the pager has an adapter, page 1 is selected and the event marked
		// active.
		boolean calendarView = StaticDataBuildInfo.getInstance(this).isCalendarViewEnabled();
		final AppConfigurations conf = Utils.getConf();
		if (conf != null && conf.calendarViewEnabled != null) {
			calendarView = conf.calendarViewEnabled;
		}
		if(calendarView && pager.getAdapter() != null) {
			pager.setCurrentItem(1);
			((RootViewPagerAdapter)pager.getAdapter()).setActiveEvent(event);
		}
		EventBus.getDefault().postSticky(new ApplicationLevel(false));
		startActivity(eventIntent);
	}

	private void goToOngoingEvent() {
		// A pending sticky DeepLinkEvent takes priority, so no ongoing event is opened while one
		// is waiting.
		if (!openongoingevent || EventBus.getDefault().getStickyEvent(DeepLinkEvent.class) != null) {
			return;
		}
		Date now = new Date();
		for(Events event : serverUser.getAttending()){
			// An event counts as ongoing only strictly between its official start and end. Both
			// boundary instants are excluded.
			if(now.after(event.getOfficialStart()) && now.before(event.getOfficialEnd())){
				// In gold mode an ongoing event opens only if its uid is found in the current
				// programme's events. Otherwise the loop keeps looking. In other modes the first
				// ongoing event opens.
				if(FestyventApplication.isGoldApp()){
					// Only open an ongoing event that belongs to the current programme
					if(programme != null) {
						for(Events ievent : programme.getEvents()) {
							if(ievent.getUid().equals(event.getUid())) {
								openEvent(event, event.getUid());
								return;
							}
						}
					}
				}else {
					openEvent(event, event.getUid());
					return;
				}
			}
		}


	}




	@Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeepLinkEvent deepLinkEvent) {


		// The uid is turned into a string by concatenation. The sticky event is then removed so it
		// is not replayed on the next registration and no longer blocks goToOngoingEvent.
		openEvent(null, ""+deepLinkEvent.getEventUid());
		EventBus.getDefault().removeStickyEvent(DeepLinkEvent.class);

	}

	/**
	 * Gives the top holder 90% and the indicator 10% of the display height, minus 85% and 15% of
	 * the status bar. Example: 1920 px height and a 60 px bar give 1728 - 51 = 1677 and 192 - 9 =
	 * 183, together 1860 = 1920 - 60.
	 */
	private void calculateInitViewSizes() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);


		float result = metrics.heightPixels * 90 / 100 - this.getStatusBarHeight() * 85 / 100;
		topHolder.getLayoutParams().height = Math.round(result);
		topHolder.requestLayout();

		float result3 = metrics.heightPixels * 10 / 100 - this.getStatusBarHeight() * 15 / 100;
		iconIndicator.getLayoutParams().height = Math.round(result3 );
		iconIndicator.requestLayout();

	}


	/**
	 * Returns 0 when the platform does not define status_bar_height.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}


	@Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OpenMixer openMixerEvent) {


		Intent intent;
		// Guests are sent to login. A logged-in user gets the mixer, with the programme theme
		// posted as sticky for it. The current track is re-posted only while music is playing.
		if(serverUser == null) {
			intent = new Intent(this, LoginUserActivity.class);
		} else {
			intent = new Intent(this, MixerActivity.class);
			intent.putExtra("programmemixer", true);

			EventBus.getDefault().postSticky(programme.getTheme());

			if(FestyventApplication.spotifyMusicService.isPlaying()){

				EventBus.getDefault().postSticky(EventBus.getDefault().getStickyEvent( CurrentPlaying.class));
			}
		}
		startActivity(intent);

	}

	/**
	 * true drops the bottom image and adds 20 dp of padding under the list. false gives both
	 * images 45 dp margins and removes the padding.
	 */
	private void setUpDrawerMenu(boolean noBottom) {
		if(noBottom) {
			((ViewGroup.MarginLayoutParams) topImage.getLayoutParams()).setMargins(0,0,0,0);
			topImage.requestLayout();
			bottomImage.setVisibility(View.GONE);
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
					getResources().getDisplayMetrics());
			drawerRecycler.setPadding(0,0,0,px);
		} else {
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
					getResources().getDisplayMetrics());
			((ViewGroup.MarginLayoutParams) topImage.getLayoutParams()).setMargins(0,px,0,0);
			topImage.requestLayout();
			bottomImage.setVisibility(View.VISIBLE);
			((ViewGroup.MarginLayoutParams) bottomImage.getLayoutParams()).setMargins(0,0,0,px);
			bottomImage.requestLayout();
			drawerRecycler.setPadding(0,0,0,0);
		}
	}

	@Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DeepLink deepLink) {

		// Does nothing until the pager has an adapter. Because the subscription is sticky, the
		// event is replayed on a later registration, when the pager may be ready.
		if(deepLink.getCurrent() == null || pager == null || pager.getAdapter() == null)
			return;

		MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
		for(int i = 0; i < adapter.getCount(); i++) {
			if(adapter.getTitle(i) != null && adapter.getTitle(i).equals(deepLink.getCurrent())){
				// The current target is removed before switching pages, so the same link is not
				// applied again on a replay.
				deepLink.removeCurrent();
				pager.setCurrentItem(i);
				break;
			}
		}
	}

	@Subscribe (sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BeaconNotification bn) {
		// The sticky event is removed first so the dialog opens only once, even if the activity
		// registers again.
		EventBus.getDefault().removeStickyEvent(BeaconNotification.class);

		Intent dialogIntent = new Intent(context, NotificationDialog.class);


		Bundle eventColourBundle = new Bundle();
		Programme p = EventBus.getDefault().getStickyEvent(Programme.class);
		String name = "";


		name = (p != null) ? p.getName() : "";
		String logo = (p != null) ? p.getImageString() : "";

		Theme t = (p != null) ? p.getTheme() : null;
		if(t != null){
			eventColourBundle.putString("event_color", t.getPrimaryColour());
			eventColourBundle.putString("event_text_color", t.getTextColour());
		}

		// The name and logo are added only when non-empty, and the colours only when the programme
		// has a theme. The dialog must handle any of these keys being absent.
		if(name != null && !name.isEmpty()) {
			eventColourBundle.putString("event_name", name);
		}

		if(logo != null && !logo.isEmpty()) {
			eventColourBundle.putString("event_logo", logo);
		}



		eventColourBundle.putString("event_msg", bn.getMessage());

		dialogIntent.putExtras(eventColourBundle);
		startActivity(dialogIntent);
	}

}
