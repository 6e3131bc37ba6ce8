/*
 * The activity is the home screen of a platinum-level app. It shows a tab pager and a left drawer
 * whose entries come from the Platinum theme, under a toolbar coloured from that theme. It reads
 * the Platinum object from EventBus sticky events, both directly in onCreate and through
 * onEventMainThread(Platinum) once onStart registers, and rebuilds the toolbar and drawer on each
 * delivery. Sticky SingleEvent, Programme and DeepLink events move the user into EventViewActivity
 * or RootViewActivity when the Platinum flags allow it. A DeepLink that arrives before any
 * Platinum is held back through callDeepLink and resolved by the Platinum handler.
 */
package com.evlemex.festyvent.view.root;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.platinum.PlatinumProgramme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.GoogleLocationProvider;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.UpdateManagerUtils;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.BeaconNotification;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.custom_adapters.DrawerAdapter;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.event.MainViewPagerAdapter;
import com.evlemex.festyvent.view.event.MainViewsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlatinumViewActivity extends MainViewsActivity {

	private ViewPager pager;
	private Context context;
	private Toolbar mToolbar;
	private ImageView backgroundImage;
	private ImageView actionBarLogo;
	private Text actionBarTitle;
	/**
	 * Current Platinum. It is read in onCreate, filled again in onResume if still null, and
	 * replaced by each Platinum delivery. While it is null, setUpToolbar, setUpBackground and
	 * setUpDrawerMenu do nothing.
	 */
	private Platinum platinum;
	private DrawerLayout mDrawerLayout;
	private RecyclerView drawerRecycler;
	/**
	 * Drawer adapter. It stays null until setUpDrawerMenu runs with a non-null theme, and each
	 * later call replaces it.
	 */
	private DrawerAdapter adapter;
	private ImageView topArrow;
	private ImageView bottomArrow;
	private LinearLayoutManager drawerLinearLayoutManager;
	private ImageView backgroundImageDrawer;
	private ImageView topImage;
	private ImageView bottomImage;
	/**
	 * Set when a DeepLink arrives while no sticky Platinum exists, so that the next Platinum
	 * delivery runs handleDeepLink.
	 */
	private boolean callDeepLink = false;

	/**
	 * Exposes the tab pager. The drawer adapter gets the same instance through setViewPager in
	 * setUpDrawerMenu.
	 */
	public ViewPager getPager() {
		return pager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_platinum_view);
		// This may be null if no Platinum has been posted yet. In that case the setup below skips
		// theme work, and the Platinum handler applies it after onStart registers.
		platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
		context = this;
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(1);

		// The adapter constructor declares both exceptions. If one is thrown, the pager has no
		// adapter, and the page listener and the DeepLink handler check for that.
		try {
			pager.setAdapter(new MainViewPagerAdapter(getFragmentManager(), context, false));
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		Bundle extra = getIntent().getExtras();
		// Logging happens only when the launching intent carries from_notification=true. A missing
		// uid or msg is logged as an empty string.
		if(extra!=null && extra.getBoolean("from_notification",false)){
			FestyventApplication.logPushNotificationOpened(this, extra.getString("uid",""), extra.getString("msg",""));
		}

		// The resource default holds unless the remote configuration and its flag are both
		// non-null.
		boolean actionBarTabNameEnabled = getResources().getBoolean(R.bool.actionBarTabNameEnabled);
		AppConfigurations conf = Utils.getConf();
		if(conf!=null && conf.actionBarTabNameEnabled !=null){
			actionBarTabNameEnabled = conf.actionBarTabNameEnabled;
		}

		// When enabled, the toolbar title follows the title of the selected tab. actionBarTitle is
		// assigned further down, before any page can be selected.
		if(actionBarTabNameEnabled){
			pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					MainViewPagerAdapter adapter = ((MainViewPagerAdapter) pager.getAdapter());
					if (adapter != null)
						actionBarTitle.setText(adapter.getTitle(pager.getCurrentItem()));
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// This icon stays only if setUpToolbar returns early because platinum is null. Otherwise
		// it is replaced by a tinted ic_action_menu.
		mToolbar.setNavigationIcon(R.drawable.topbar_menu);
		setSupportActionBar(mToolbar);
		actionBarLogo = (ImageView)this.findViewById(R.id.actionBarLogo);
		actionBarTitle = (Text) this.findViewById(R.id.top_bar_title_tv);

		// This has to follow the toolbar, logo and title lookups and setSupportActionBar, because
		// setUpToolbar uses all of them.
		setUpToolbar();

		backgroundImage = (ImageView)this.findViewById(R.id.platinum_background);
		setUpBackground();

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Arrow visibility depends on which drawer rows are completely visible, so it is
		// recomputed each time the drawer finishes opening.
		mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				setUpArrows();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}
		});

		drawerRecycler = (RecyclerView) findViewById(R.id.drawer_tab_recycler);
		drawerRecycler.setHasFixedSize(true);

		topArrow = (ImageView) findViewById(R.id.arrow_up);
		bottomArrow = (ImageView) findViewById(R.id.arrow_down);

		drawerLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		drawerRecycler.setLayoutManager(drawerLinearLayoutManager);

		// Recomputes the arrows on every scroll state change, including the final transition to
		// idle.
		drawerRecycler.addOnScrollListener(new RecyclerView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				setUpArrows();
			}

		});

		topArrow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// scrollToPosition only requests a jump. The 200 ms delay lets the next layout
				// pass finish before setUpArrows reads the visible positions.
				drawerRecycler.scrollToPosition(0);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						setUpArrows();
					}
				}, 200);
			}

		});

		bottomArrow.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Jumps to the last row, index itemCount-1, of the adapter built by
				// setUpDrawerMenu, then recomputes the arrows after the same delay.
				drawerRecycler.scrollToPosition(adapter.getItemCount()-1);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						setUpArrows();
					}
				}, 200);
			}
		});

		backgroundImageDrawer = (ImageView) findViewById(R.id.drawer_background_image);
		topImage = (ImageView) findViewById(R.id.drawer_top_image);
		bottomImage = (ImageView) findViewById(R.id.drawer_bottom_image);

		// Each drawer image starts from its string resource. A configuration value replaces it
		// only when non-null, so an empty configured string still overrides the resource.
		String finalDrawerBackgroundImage = this.getResources().getString(R.string.drawerBackgroundImage);
		String finalDrawerBottomImage = this.getResources().getString(R.string.drawerBottomImage);
		String finalDrawerTopImage = this.getResources().getString(R.string.drawerTopImage);

		if(conf !=null){
			String drawerBackgroundImage = conf.drawerBackgroundImage;
			if(drawerBackgroundImage!=null)
				finalDrawerBackgroundImage = drawerBackgroundImage;

			String drawerTopImage = conf.drawerTopImage;
			if(drawerTopImage!=null)
				finalDrawerTopImage = drawerTopImage;

			String drawerBottomImage = conf.drawerBottomImage;
			if(drawerBottomImage!=null)
				finalDrawerBottomImage = drawerBottomImage;
		}

		CustomImageWrapper.displayImage(finalDrawerTopImage, topImage);
		CustomImageWrapper.displayImage(finalDrawerBottomImage, bottomImage);
		CustomImageWrapper.displayImage(finalDrawerBackgroundImage, backgroundImageDrawer);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer is on the left, matching the Gravity.LEFT checks in onBackPressed and
				// the UserLogout handler.
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		});

		// Builds the drawer now if platinum was already known. Otherwise the Platinum handler
		// builds it later.
		setUpDrawerMenu();

		// Created only for what its constructor does; the instance is kept in a local and is not
		// stored in any field.
		@SuppressWarnings("unused")
		GoogleLocationProvider locationProvider = new GoogleLocationProvider(context, false);
	}

	@Override
	protected void onStart() {
		// the home has no programme open; the sticky events that registering delivers may open one
		FestyventApplication.setGold(false);
		// onStart runs on every return to the foreground, but unregistering happens only in
		// onDestroy, so this guard prevents a second register call. Registering immediately
		// delivers any current sticky events to the handlers below.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(platinum == null){
			platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
		}

		// A null Boolean flag counts as false. For example, isGold=true and isSilver=null keeps
		// the sticky Programme and drops the sticky SingleEvent, so later registrants receive only
		// the Programme.
		if(platinum == null || platinum.isGold() == null || !platinum.isGold())
			EventBus.getDefault().removeStickyEvent(Programme.class);

		if(platinum == null || platinum.isSilver() == null || !platinum.isSilver())
			EventBus.getDefault().removeStickyEvent(SingleEvent.class);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Platinum platinum){
		// The deferred deep link is handled before the toolbar and drawer are rebuilt from the new
		// Platinum.
		if(platinum != null){
			this.platinum = platinum;

			if(callDeepLink){
				handleDeepLink();
			}

			setUpToolbar();
			setUpDrawerMenu();
			Theme theme = platinum.getTheme();
			// The update check runs only when the theme, its configuration and appVersions are all
			// present, and it repeats on each Platinum delivery.
			if(theme!=null && theme.getAppConfigurations()!=null && theme.getAppConfigurations().appVersions!=null){
				UpdateManagerUtils.checkForUpdate(this, theme.getAppConfigurations().appVersions );
			}
		}
	}

	/**
	 * Colours default to PINK background and WHITE text. Each theme colour replaces its default
	 * only if it is non-null and Color.parseColor accepts it. For example, "#1A2B3C" is used,
	 * while an unparsable string throws, the exception is swallowed, and the default stays.
	 */
	private void setUpToolbar(){
		if(platinum == null) return;

		int actionBarBackground = getResources().getColor(R.color.PINK);
		int actionBarColor = getResources().getColor(R.color.WHITE);

		if(platinum.getTheme()!=null){
			if (platinum.getTheme().getPrimaryColour()!=null){
				try{
					actionBarBackground = Color.parseColor(platinum.getTheme().getPrimaryColour()) ;
				} catch(Exception e){}
			}
			if (platinum.getTheme().getTextColour()!=null){
				try{
					actionBarColor = Color.parseColor(platinum.getTheme().getTextColour()) ;
				} catch(Exception e){}
			}
		}

		// The same colour is applied to both the Toolbar view and the support action bar
		// background so the two match.
		mToolbar.setBackgroundColor(actionBarBackground);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(actionBarBackground));
		actionBarTitle.setTextColor(actionBarColor);

		// The menu icon is tinted with the text colour using SRC_ATOP, which keeps the icon's
		// shape and replaces its colour.
		Drawable upArrow = getResources().getDrawable(R.drawable.ic_action_menu);
		upArrow.setColorFilter( actionBarColor, PorterDuff.Mode.SRC_ATOP);
		mToolbar.setNavigationIcon(upArrow);
		mToolbar.setNavigationIcon(upArrow);

		// A non-empty logo is stretched to fill the logo view with no padding, and the title's
		// visibility is left as it is. Without a logo, the logo view is hidden and the Platinum
		// name is shown as the title.
		if(platinum.getLogo()!=null && platinum.getLogo().length()>0 ){
			actionBarLogo.setPadding(0, 0, 0, 0);
			actionBarLogo.setScaleType(ImageView.ScaleType.FIT_XY);
			CustomImageWrapper.displayImage(platinum.getLogo(), actionBarLogo);

		}
		else {
			actionBarLogo.setVisibility(View.GONE);
			actionBarTitle.setVisibility(View.VISIBLE);
			actionBarTitle.setTextColor(actionBarColor);
			actionBarTitle.setText(platinum.getName());
		}

	}


	/**
	 * Called only from onCreate, so a Platinum delivered later does not change the background. The
	 * image loads only for background type "IMAGE" with a non-empty source.
	 */
	private void setUpBackground(){

		if(platinum != null && platinum.getTheme()!=null && platinum.getTheme().getBackgroundType().equals("IMAGE") && !platinum.getTheme().getBackgroundSrc().isEmpty()){

			CustomImageWrapper.displayImage(platinum.getTheme().getBackgroundSrc(), backgroundImage);

		}

	}

	/**
	 * Builds a new DrawerAdapter from the theme's series tab configuration on each call. It is
	 * wired to the drawer layout, fragment manager, recycler and pager, then attached to the
	 * recycler with over-scroll decoration.
	 */
	private void setUpDrawerMenu(){

		if(platinum != null && platinum.getTheme() != null){
			adapter = new DrawerAdapter(context, platinum.getTheme().getSeriesTabConfig(), false);
			adapter.setDrawerLayout(mDrawerLayout);
			adapter.setFragmentManager(getFragmentManager());
			adapter.setRecycler(drawerRecycler);
			adapter.setViewPager(pager);
			drawerRecycler.setAdapter(adapter);
			OverScrollDecoratorHelper.setUpOverScroll(drawerRecycler, 0);
		}

	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final SingleEvent event) {
		// Runs only when the Platinum silver flag is true. It marks the app as gold and opens the
		// event with CLEAR_TOP in a new task.
		if(platinum!=null && (platinum.isSilver()!=null && platinum.isSilver())){
			// the event screen of a platinum app shows one event as setUpSilverIntent opens it
			EventBus.getDefault().postSticky(new ApplicationLevel(false));
			FestyventApplication.setGold(true);
			Intent intent = new Intent(context, EventViewActivity.class);
			intent.putExtra("event_id", event.getUidString());
			intent.putExtra("event_thumbnail_image", event.getThumbnailImage());
			intent.putExtra("event_image", event.getImage());
			intent.putExtra("event_name", event.getName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final Programme programe) {
		// Runs only when the Platinum gold flag is true. The programme uid is stored in
		// StaticDataBuildInfo before RootViewActivity starts.
		if(platinum!=null && (platinum.isGold()!=null && platinum.isGold())){
			StaticDataBuildInfo.getInstance(context).setProgrammeId(programe.getUid());
			FestyventApplication.setGold(true);
			Intent intent = new Intent(context, RootViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final ServerUser user) {
		// Redraws the existing drawer rows whenever a ServerUser is delivered; nothing happens
		// before the drawer exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UserLogout user) {
		// On logout, the drawer rows are redrawn and an open drawer is closed.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		if(mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
			mDrawerLayout.closeDrawers();
		}
	}

	@Override
	public void onBackPressed() {

		// Back closes an open drawer first and leaves the activity only when the drawer is already
		// closed.
		if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
			mDrawerLayout.closeDrawers();
		}
		else
			super.onBackPressed();
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLink redirect){

		// First tries the link's current segment against the tab titles. For example, if current
		// is "Map" and tab 2 is titled "Map", the segment is consumed and the pager moves to tab
		// 2.
		boolean noCurrentFound = true;
		if(redirect.getCurrent()!=null && pager!=null && pager.getAdapter()!=null){
			MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
			for(int i=0; i<adapter.getCount(); i++){
				if(adapter.getTitle(i)!=null && adapter.getTitle(i).equals(redirect.getCurrent())){
					redirect.removeCurrent();
					pager.setCurrentItem(i);
					noCurrentFound = false;
					break;
				}
			}
		}

		// If no tab matched and a segment remains, it is resolved through handleDeepLink. That
		// happens now if a sticky Platinum exists, or after the next Platinum delivery otherwise.
		if( noCurrentFound && redirect!=null && redirect.getCurrent()!=null){
			if(EventBus.getDefault().getStickyEvent(Platinum.class)==null){
				callDeepLink = true;
			}
			else{
				handleDeepLink();
			}
		}
    }

	/**
	 * Both positions are -1 when no row is completely visible, for example before layout; in that
	 * case the arrows are left unchanged.
	 */
	private void setUpArrows(){

		if(drawerLinearLayoutManager == null) return;

		int lastVisible = drawerLinearLayoutManager.findLastCompletelyVisibleItemPosition();
		int firstVisible =  drawerLinearLayoutManager.findFirstCompletelyVisibleItemPosition();

		if(firstVisible == -1 && lastVisible == -1 ) return;

		// The top arrow shows whenever row 0 is not fully visible.
		if(firstVisible != 0){
			topArrow.setVisibility(View.VISIBLE);
		}
		else{
			topArrow.setVisibility(View.INVISIBLE);
		}

		int itemCount = adapter!=null ? adapter.getItemCount() : 0;

		// With 10 rows, first 3 and last 8 visible, both arrows show. When last is 9, the bottom
		// arrow hides.
		if(lastVisible <= 0 || itemCount==0 || lastVisible == itemCount-1){
			bottomArrow.setVisibility(View.INVISIBLE);
		}
		else{
			bottomArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads Platinum, Programme and DeepLink from the sticky events rather than from fields. Each
	 * removeCurrent makes the next getCurrent return the following segment.
	 */
	private void handleDeepLink(){

		Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
		Programme redirectProgramme = EventBus.getDefault().getStickyEvent(Programme.class);

		DeepLink deepLink = EventBus.getDefault().getStickyEvent(DeepLink.class);
		if(deepLink == null)
			return;

		List<String> paths = deepLink.getPaths();


		if(FestyventApplication.isPlatinumApp()){
			// Programme id followed by an event id
			if( paths.size()>=2 && Utils.isLong(paths.get(0)) && Utils.isLong(paths.get(1)) ){

				String programmeId = deepLink.getCurrent();
				deepLink.removeCurrent();

				List<PlatinumProgramme> platinumProgrammes = platinum!=null ? platinum.getProgrammes() : new ArrayList<PlatinumProgramme>();
				for(PlatinumProgramme p : platinumProgrammes){
					if(p.getUidString().equals(programmeId)){
						for(Events e : p.getEvents()){
							if(e.getUid().equals(deepLink.getCurrent())){
								deepLink.removeCurrent();
								setUpSilverIntent(e, platinum);
							}
						}
					}
				}
			}
			else if(paths.size()>=1 && Utils.isLong(paths.get(0))){
				List<PlatinumProgramme> platinumProgrammes = platinum!=null ? platinum.getProgrammes() : new ArrayList<PlatinumProgramme>();
				for(PlatinumProgramme programme : platinumProgrammes){
					if(programme.getUidString().equals(deepLink.getCurrent())){
						deepLink.removeCurrent();
						setUpGoldIntent(programme);
					}
				}
			}
		}
		else if(FestyventApplication.isGoldApp()  && paths.size()>=1 && Utils.isLong(paths.get(0)) &&  redirectProgramme!=null && redirectProgramme.getEvents()!=null ){

			for(Events e : redirectProgramme.getEvents()){
				if(e.getUid().equals(deepLink.getCurrent())){
					deepLink.removeCurrent();
					setUpSilverIntent(e, platinum);
					break;
				}
			}
		}
    }
	/**
	 * Stores the programme id and the gold flag, then posts a sticky ProgrammeRequest before
	 * starting RootViewActivity, so it is there when that activity registers. No intent flags are
	 * set here.
	 */
	private void setUpGoldIntent(PlatinumProgramme programme){

		String programmeId = programme.getUidString();
		StaticDataBuildInfo.getInstance(context).setProgrammeId(programmeId);
		FestyventApplication.setGold(true);

		EventBus.getDefault().postSticky(new ProgrammeRequest(programmeId));
		Intent intent = new Intent(context, RootViewActivity.class);
		startActivity(intent);
	}

	/**
	 * Posts the EventRequest and ApplicationLevel as sticky events before the activity starts.
	 * Outside gold apps, every programme containing the event is stored in turn, so the last match
	 * is the one kept in StaticDataBuildInfo. EventBus keeps only the latest sticky
	 * ProgrammeRequest.
	 */
	private void setUpSilverIntent(Events event, Platinum platinum){

		EventBus.getDefault().postSticky(new EventRequest(event.getUid()));
		EventBus.getDefault().postSticky(new ApplicationLevel(false));

		Intent intent = new Intent(context, EventViewActivity.class);
		intent.putExtra("event_id", event.getUid());
		intent.putExtra("event_thumbnail_image", event.getThumbnailImage());
		intent.putExtra("event_image", event.getImage());
		intent.putExtra("event_name", event.getName());

		if (!FestyventApplication.isGoldApp()) {
			if (platinum != null) {
				for (PlatinumProgramme programme : platinum.getProgrammes()) {
					if (programme.containsEvent(event)) {
						String programmeId = programme.getUidString();
						StaticDataBuildInfo.getInstance(context).setProgrammeId(programmeId);
						FestyventApplication.setGold(true);
						EventBus.getDefault().postSticky(new ProgrammeRequest(programmeId));
					}
				}
			}
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventMainThread(BeaconNotification event){

		// The sticky event is removed first so the notification is not shown again when another
		// subscriber registers.
		EventBus.getDefault().removeStickyEvent(BeaconNotification.class);

		Intent intent = new Intent(context, NotificationDialog.class);
		Bundle bundle = new Bundle();

		Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
		String eventTitle = platinum != null ? platinum.getName() : "";
		String eventLogo = platinum != null ? platinum.getLogo() : "";
		Theme platinumTheme = platinum != null ? platinum.getTheme() : null;

		// The colours are sent only when a theme exists, and the name and logo only when
		// non-empty. The message is always sent, and NotificationDialog reads these extras.
		if(platinumTheme!=null){
			bundle.putString("event_color", platinumTheme.getPrimaryColour());
			bundle.putString("event_text_color", platinumTheme.getTextColour());
		}
		if(eventTitle!=null && !eventTitle.isEmpty()){
			bundle.putString("event_name", eventTitle);
		}
		if(eventLogo!=null && !eventLogo.isEmpty()){
			bundle.putString("event_logo", eventLogo);
		}
		bundle.putString("event_msg", event.getMessage());

		intent.putExtras(bundle);

		startActivity(intent);
	}
}
