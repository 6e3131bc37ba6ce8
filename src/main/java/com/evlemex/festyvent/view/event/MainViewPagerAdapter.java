/*
 * Turns the current theme's tab configuration into the pages of a ViewPager, and answers tab
 * title, icon, colour and menu-visibility queries through TitleProvider. The theme comes from
 * sticky EventBus events, chosen by the app flavour flags in getTheme. PopulateMenus walks the
 * theme's tab list and, for each tab it shows, appends a fragment, title, icon, tab override and
 * two visibility flags to parallel lists. The page accessors index those lists by position after
 * stepping past any positions listed in hiddenItems. Pages are built in the constructor only for
 * non-gold adapters; otherwise they come from setMenuOverride or from a SingleEvent delivered to
 * onEventMainThread, and each populate run appends to whatever the lists already hold.
 */
package com.evlemex.festyvent.view.event;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.custom_serializable_models.YouTubeModel;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.MenuOverrides;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.TitleProvider;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.view.event.listviewItems.PlayListDetailsFragment;
import com.evlemex.festyvent.view.root.CalendarFragment;
import com.evlemex.festyvent.view.root.PlatinumShowsFragment;
import com.evlemex.festyvent.view.root.RootFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The base FragmentStatePagerAdapter calls getItem whenever it needs a fragment for a position and
 * keeps saved state for pages it removes, while the fragment instances themselves stay in the
 * fragments list here.
 */
public class MainViewPagerAdapter extends FragmentStatePagerAdapter implements TitleProvider {
  private FragmentManager fm;
  /**
   * icons, titles, tabOverrides and fragments are filled together, so index i in each describes
   * the same page; the platinum-only "Shows" page added before the loop has no tabOverrides entry,
   * which leaves tabOverrides one index behind the others in that case.
   */
  private List<Integer> icons = new LinkedList<Integer>();
  private List<String> titles = new LinkedList<String>();
  private List<TabOverride> tabOverrides = new LinkedList<>();
  private List<Fragment> fragments = new LinkedList<Fragment>();
  /**
   * Taken from a string array resource chosen by isGold in the full constructor, or replaced
   * wholesale by setMenuOverride.
   */
  private String[] menuOverridesOrder;
  /**
   * Rewritten on every getTextColor call rather than kept between calls.
   */
  private String textColour;
  /**
   * Reset to zero on each populate run that finds a theme, then raised by one for every media tab
   * dropped because its tab details are empty.
   */
  private int offset;
  private Context context;
  private boolean isGold;
  /**
   * Page positions the accessors step over and getCount subtracts; created empty by the full
   * constructor.
   */
  private List<Boolean> hiddenItems;
  /**
   * One flag per page from the tab's extended-menu and drawer-menu settings, read by index in
   * isExpendedMenuItemVisible, isDrawerMenuItemVisible and getBottomItemCount.
   */
  private List<Boolean> bottomIsItemVisible;
  private List<Boolean> drawerIsItemVisible;
  /**
   * Read only when an E_EVENTS tab builds a RootFragment, so SetFirstStartup must run before the
   * populate pass that should see it; the non-gold constructor populates before any setter can be
   * called, so that pass always sees false.
   */
  private boolean firstStartup;
  private Fragment playListDetailFragment = null;
  private boolean isSetPlayList = false;

  /**
   * Leaves context, isGold, hiddenItems and both visibility lists unset; only the four lists
   * initialised at their declarations exist after this constructor.
   */
  public MainViewPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Gold adapters load only the series tab order and build no pages here; all others load the
   * regular tab order and populate at once, which is why this constructor passes on the checked
   * exceptions PopulateMenus declares.
   */
  public MainViewPagerAdapter(FragmentManager fm, Context context, boolean isGold)
      throws ExecutionException, InterruptedException {
    super(fm);
    this.isGold = isGold;
    this.context = context;
    hiddenItems = new LinkedList<>();
    drawerIsItemVisible = new LinkedList<>();
    bottomIsItemVisible = new LinkedList<>();
    if (isGold) {
      menuOverridesOrder = context.getResources().getStringArray(R.array.series_tabconfig);
    } else {
      menuOverridesOrder = context.getResources().getStringArray(R.array.tabconfig);
      PopulateMenus();
    }
  }

  /**
   * Returns without changes when there is no theme or no tab list. Each tab type maps to one
   * fragment class, an icon and, for some types, an arguments bundle or setters; the tab's label
   * becomes the title except for CAMERA and HELP_SCREEN. Example: a regular tab list of [MAP,
   * SOCIALS] in a non-platinum app yields two pages, EventMapFragment then EventSocialsFragment,
   * with icons tab_event_map and tab_event_lineup.
   */
  protected void PopulateMenus() throws ExecutionException, InterruptedException {
    Theme theme = getTheme();
    if (theme == null) return;
    ArrayList<TabOverride> overArray;
    // The same series-versus-regular choice is repeated in getTabOverrideFromType and
    // getTabAtPosition, so those lookups read the list these pages were built from.
    if (isGold || (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp())) {
      overArray = theme.getSeriesTabConfig();
    } else {
      overArray = theme.getTabConfig();
    }
    int count = -1;
    offset = 0;
    if (overArray == null) return;
    // Platinum-only apps get a fixed "Shows" page first, kept out of the bottom menu but shown in
    // the drawer.
    if (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp()) {
      fragments.add(new PlatinumShowsFragment());
      bottomIsItemVisible.add(false);
      drawerIsItemVisible.add(true);
      titles.add("Shows");
      icons.add(R.drawable.tab_event_lineup);
    }

    for (TabOverride override : overArray) {
      count++;
      Theme.TabType tabtype;
      // valueOf throws for a name that is not a TabType constant, and for null, so an unknown type
      // still takes a slot as an empty placeholder Fragment with the default icon and the tab's
      // own label and menu flags.
      try {
        tabtype = Theme.TabType.valueOf(override.getTabType());
      } catch (Exception e) {
        fragments.add(new Fragment());
        bottomIsItemVisible.add(override.isExtendedMenu());
        drawerIsItemVisible.add(override.isDrawerMenu());
        titles.add(override.getLabel());
        tabOverrides.add(override);
        icons.add(R.drawable.tab_event_lineup);
        continue;
      }

      switch (tabtype) {

        case TIMELINE:
          fragments.add(new EventTimelineFragment());
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_timeline_old);
          break;

        case TIMES:
          EventLocationsFragment fragment = new EventLocationsFragment();
          fragment.setPermanent(override.isPermanentPerformance());
          fragment.setTab(override);
          fragments.add(fragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          break;

        case MAP:
          fragments.add(new EventMapFragment());
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_map);
          break;

        case PERFORMERS:
          Bundle bundle = new Bundle();
          bundle.putString("tag", override.getTag());
          bundle.putString("tabName", override.getLabel());
          Fragment performersFragment = new EventPerformersFragment();
          performersFragment.setArguments(bundle);
          fragments.add(performersFragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_performers);
          break;


        // The playlist, weather and video cases hand the tab details to the fragment through a
        // setter; the bundle carries only the label, a type string and the theme colours.
        case SPOTIFY_SINGLE:
          Bundle sundle = new Bundle();
          sundle.putString("url_name", override.getLabel());
          sundle.putString("type", "SINGLE");
          if (theme != null) {
            sundle.putString("primaryColor", theme.getPrimaryColour());
            sundle.putString("textColor", theme.getTextColour());
          }
          // The fragment is given the application context, not the context passed to this adapter.
          Fragment playListFragmentSingle = new PlayListDetailsFragment();
          ((PlayListDetailsFragment) playListFragmentSingle).setTabDetails(override.getTabDetails());
          ((PlayListDetailsFragment) playListFragmentSingle).setContext(context.getApplicationContext());
          ((PlayListDetailsFragment) playListFragmentSingle).setShowFav(override.isFavouritesButton());
          playListFragmentSingle.setArguments(sundle);
          fragments.add(playListFragmentSingle);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          // A media tab with no tab details is first appended and then popped from all six lists,
          // so it ends with no page; a YouTubeModel is posted on the default bus and offset goes
          // up by one. Example: a list of [MAP, VIDEOS with empty details, SOCIALS] yields two
          // pages and offset 1.
          if (override.getTabDetails().size() <= 0) {
            fragments.remove(fragments.size() - 1);
            titles.remove(titles.size() - 1);
            icons.remove(icons.size() - 1);
            tabOverrides.remove(tabOverrides.size() - 1);
            bottomIsItemVisible.remove(bottomIsItemVisible.size() - 1);
            drawerIsItemVisible.remove(drawerIsItemVisible.size() - 1);
            EventBus.getDefault().post(new YouTubeModel());
            offset++;
          }
          break;


        case SPOTIFY_MULTIPLE:
          Bundle mundle = new Bundle();
          mundle.putString("url_name", override.getLabel());
          mundle.putString("type", "MULTIPLE");
          // theme cannot be null here because PopulateMenus returned early when it was, so the
          // colours are read without a check.
          mundle.putString("primaryColor", theme.getPrimaryColour());
          mundle.putString("textColor", theme.getTextColour());
          Fragment playListFragmentMultiple = new PlayListFragment();
          ((PlayListFragment) playListFragmentMultiple).setTabDetails(override.getTabDetails());
          ((PlayListFragment) playListFragmentMultiple).setShowFav(override.isFavouritesButton());
          playListFragmentMultiple.setArguments(mundle);
          fragments.add(playListFragmentMultiple);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          // Same empty-details removal as the single playlist tab.
          if (override.getTabDetails().size() <= 0) {
            fragments.remove(fragments.size() - 1);
            titles.remove(titles.size() - 1);
            icons.remove(icons.size() - 1);
            tabOverrides.remove(tabOverrides.size() - 1);
            bottomIsItemVisible.remove(bottomIsItemVisible.size() - 1);
            drawerIsItemVisible.remove(drawerIsItemVisible.size() - 1);
            EventBus.getDefault().post(new YouTubeModel());
            offset++;
          }
          break;


        case SPOTIFY_WEATHER:
          Bundle hundle = new Bundle();
          hundle.putString("url_name", override.getLabel());
          hundle.putString("type", "WEATHER");
          hundle.putString("primaryColor", theme.getPrimaryColour());
          hundle.putString("textColor", theme.getTextColour());
          Fragment playListFragmentwWeather = new PlayListDetailsFragment();
          ((PlayListDetailsFragment) playListFragmentwWeather).setContext(context.getApplicationContext());
          ((PlayListDetailsFragment) playListFragmentwWeather).setTabDetails(override.getTabDetails());
          ((PlayListDetailsFragment) playListFragmentwWeather).setShowFav(override.isFavouritesButton());
          // The weather tab additionally receives an API key string resource in its arguments.
          hundle.putString("apixu_api_key", context.getResources().getString(R.string.apixu_api_key));
          playListFragmentwWeather.setArguments(hundle);
          fragments.add(playListFragmentwWeather);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          // Same empty-details removal as the single playlist tab.
          if (override.getTabDetails().size() <= 0) {
            fragments.remove(fragments.size() - 1);
            titles.remove(titles.size() - 1);
            icons.remove(icons.size() - 1);
            tabOverrides.remove(tabOverrides.size() - 1);
            bottomIsItemVisible.remove(bottomIsItemVisible.size() - 1);
            drawerIsItemVisible.remove(drawerIsItemVisible.size() - 1);
            EventBus.getDefault().post(new YouTubeModel());
            offset++;
          }
          break;

        case VIDEOS:
          // The video tab gets its details list through a setter and has no arguments bundle.
          LiveCastsFragment liveCastsFragment = new LiveCastsFragment();
          liveCastsFragment.setTabDetails(override.getTabDetails());
          fragments.add(liveCastsFragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          // Same empty-details removal as the single playlist tab.
          if (override.getTabDetails().size() <= 0) {
            fragments.remove(fragments.size() - 1);
            titles.remove(titles.size() - 1);
            icons.remove(icons.size() - 1);
            tabOverrides.remove(tabOverrides.size() - 1);
            bottomIsItemVisible.remove(bottomIsItemVisible.size() - 1);
            drawerIsItemVisible.remove(drawerIsItemVisible.size() - 1);
            EventBus.getDefault().post(new YouTubeModel());
            offset++;
          }

          break;

        // Builds the same fragment and bundle keys as PERFORMERS; only the icon differs.
        case MULTIPLE_PERFORMERS:
          Bundle mulBundle = new Bundle();
          mulBundle.putString("tabName", override.getLabel());
          mulBundle.putString("tag", override.getTag());
          Fragment multiplePerformersFragment = new EventPerformersFragment();
          multiplePerformersFragment.setArguments(mulBundle);
          fragments.add(multiplePerformersFragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          break;

        case SOCIALS:
          EventSocialsFragment fragment1 = new EventSocialsFragment();
          fragment1.setTab(override);
          fragments.add(fragment1);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          break;

        case E_TIMELINE:
          // E_TIMELINE reuses EventTimelineFragment, flagged through the "programmeFragment"
          // argument.
          Fragment tfragment = new EventTimelineFragment();
          Bundle bundle1 = new Bundle();
          bundle1.putBoolean("programmeFragment", true);
          tfragment.setArguments(bundle1);
          fragments.add(tfragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_serie_timeline_white);
          break;

        case E_EVENTS:
          // Either a CalendarFragment with an empty bundle or a RootFragment whose
          // "openongoingevent" argument carries firstStartup; the tab override and calendar icon
          // are added after the branch, for both kinds.
          if (override.isCalendarViewEnabled()) {
            Fragment cfragment = new CalendarFragment();
            cfragment.setArguments(new Bundle());
            fragments.add(cfragment);
            bottomIsItemVisible.add(override.isExtendedMenu());
            drawerIsItemVisible.add(override.isDrawerMenu());
            titles.add(override.getLabel());

          } else {
            RootFragment rfrag = new RootFragment();
            Bundle args = new Bundle();
            args.putBoolean("openongoingevent", firstStartup);
            rfrag.setArguments(args);
            rfrag.setTab(override);
            fragments.add(rfrag);
            bottomIsItemVisible.add(override.isExtendedMenu());
            drawerIsItemVisible.add(override.isDrawerMenu());
            titles.add(override.getLabel());
          }
          tabOverrides.add(override);
          icons.add(R.drawable.tab_serie_calendar_white);
          break;

        case MY_FESTYVENT:
          // The resource boolean is the default; a non-null value in the app configurations
          // overrides it and picks between the new and old fragment.
          AppConfigurations appConfigurations = Utils.getConf();
          boolean myFestivalNewDesign = context.getResources().getBoolean(R.bool.eventMyNewFestyventEnabled);
          if (appConfigurations != null && appConfigurations.eventMyNewFestyventEnabled != null)
            myFestivalNewDesign = appConfigurations.eventMyNewFestyventEnabled;
          if (myFestivalNewDesign) {
            EventMyNewFestivalFragment eventMyNewFestivalFragment = new EventMyNewFestivalFragment();
            eventMyNewFestivalFragment.setTab(override);
            fragments.add(eventMyNewFestivalFragment);
          } else {
            fragments.add(new EventMyFestivalFragment());
          }
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_myfestyvent);
          break;

        case E_PERFORMERS:
          Bundle pbundle = new Bundle();
          pbundle.putString("tag", override.getTag());
          // "is_tab_series" set to true is what separates this tab from the plain PERFORMERS tab.
          pbundle.putBoolean("is_tab_series", true);
          pbundle.putString("tabName", override.getLabel());
          Fragment tperformersFragment = new EventPerformersFragment();
          tperformersFragment.setArguments(pbundle);
          fragments.add(tperformersFragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_performers);
          break;

        case WEBVIEW:
          Bundle b= new Bundle();
          b.putString("url_link",override.getWebURL());
          b.putString("url_name",override.getLabel());
          b.putString("primaryColor",theme.getPrimaryColour());
          b.putString("textColor",theme.getTextColour());
          EventWebViewFragment webViewFragment=new EventWebViewFragment();
          webViewFragment.setArguments(b);
          fragments.add(webViewFragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          break;

        case MERCH:
          EventMerchFragment merchfragment = new EventMerchFragment();
          merchfragment.setTabName(override.getLabel());
          merchfragment.setTab(override);
          fragments.add(merchfragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_merch);
          break;

        case VIP:
          Bundle vipBundle = new Bundle();
          vipBundle.putString("tabName", override.getLabel());
          EventVipFragment vipfragment = new EventVipFragment();
          vipfragment.setPermanent(override.isPermanentPerformance());
          vipfragment.setArguments(vipBundle);
          vipfragment.setTab(override);
          fragments.add(vipfragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_event_lineup);
          break;

        case LIVE_TIMELINE:
          EventLiveTimelineFragment fragment2 = new EventLiveTimelineFragment();
          fragment2.setTab(override);
          fragments.add(fragment2);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_live_timeline);
          break;

        case LANDING_PAGE:
          // Only apps that are neither platinum nor gold show a landing page; in other apps the
          // case adds nothing, so the tab gets no page and no list entries. Only the first tab
          // image is used, and a non-empty header text becomes the button URL.
          if (!FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp()) {
            EventLandingPage fragment3 = new EventLandingPage();
            if (override.getTabImages() != null && override.getTabImages().size() > 0) {
              fragment3.setUpImage(override.getTabImages().get(0));
            }
            if (override.getHeaderText() != null && !override.getHeaderText().isEmpty()) {
              fragment3.setButtonUrl(override.getHeaderText());
            }
            bottomIsItemVisible.add(override.isExtendedMenu());
            drawerIsItemVisible.add(override.isDrawerMenu());
            titles.add(override.getLabel());
            tabOverrides.add(override);
            fragments.add(fragment3);
            icons.add(R.drawable.tab_event_lineup);
          }
          break;

        case PUSH_NOTIFICATIONS:
          NotificationsFragment fragmentMessage = new NotificationsFragment();
          fragmentMessage.setTab(override);
          fragments.add(fragmentMessage);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_live_timeline);
          break;

        case INFO_SCREEN:
          InformationPageFragment infoPageFragment = new InformationPageFragment();
          infoPageFragment.setTab(override);
          fragments.add(infoPageFragment);
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.tab_live_timeline);
          break;

        case MIXER:
          // MIXER, CAMERA and HELP_SCREEN pages are empty placeholder Fragments; CAMERA and
          // HELP_SCREEN use fixed titles instead of the tab label, and HELP_SCREEN reuses the
          // camera icon.
          fragments.add(new Fragment());
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add(override.getLabel());
          tabOverrides.add(override);
          icons.add(R.drawable.icon_mixer);
          break;

        case CAMERA:
          fragments.add(new Fragment());
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add("CAMERA");
          tabOverrides.add(override);
          icons.add(R.drawable.camera_nav_icon);
          break;

        case HELP_SCREEN:
          fragments.add(new Fragment());
          bottomIsItemVisible.add(override.isExtendedMenu());
          drawerIsItemVisible.add(override.isDrawerMenu());
          titles.add("HELP");
          tabOverrides.add(override);
          icons.add(R.drawable.camera_nav_icon);
          break;
          case GET_SOCIAL_FEED:
            GetSocialFeedFragment getSocialFeedFragment = new GetSocialFeedFragment();
            getSocialFeedFragment.setTab(override);
            fragments.add(getSocialFeedFragment);
            bottomIsItemVisible.add(override.isExtendedMenu());
            drawerIsItemVisible.add(override.isDrawerMenu());
            titles.add(override.getLabel());
            tabOverrides.add(override);
            icons.add(R.drawable.tab_live_timeline);
            break;
      }
    }

  }

  /**
   * Replaces the list references, so the caller's lists become this adapter's lists; tabOverrides
   * and both visibility lists keep their previous contents.
   */
  public void setMenuOverride(String[] order, List<Fragment> f, List<String> t, List<Integer> in) {
    menuOverridesOrder = order;
    fragments = f;
    titles = t;
    icons = in;
  }

  /**
   * Takes effect only on the next populate run that builds an E_EVENTS RootFragment.
   */
  public void SetFirstStartup(boolean fS) {
    this.firstStartup = fS;
  }

  /**
   * Steps past hidden positions before indexing. Example: with hiddenItems holding 1 and 2,
   * position 1 moves to 2, then 3, and fragments.get(3) is returned.
   */
  @Override
  public Fragment getItem(int position) {
    while (position <= fragments.size() && hiddenItems.contains((Object) position)) {
      position++;
    }
    return fragments.get(position);
  }

  /**
   * Indexes fragments directly, without stepping past hidden positions.
   */
  public Fragment getFragment(int position) {
    return fragments.get(position);
  }

  /**
   * When the sticky SingleEvent carries a theme, that theme is used; otherwise gold apps fall back
   * to the sticky Programme's theme and platinum apps to the sticky Platinum's theme. Returns null
   * when none of these yields one.
   */
  public Theme getTheme() {
    ApplicationLevel appLevel = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);
    SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
    if (singleEvent != null && singleEvent.getTheme() != null) {
      Theme theme = singleEvent.getTheme();
      // In gold apps at top level, or with no sticky ApplicationLevel, menu overrides from the
      // Programme theme whose labels the event theme lacks are added into the event's theme object
      // itself, so the merge persists on that object for later calls.
      if (FestyventApplication.isGoldApp() && (appLevel == null || appLevel.isTopLevel())) {
        if (theme == null) {
          theme = EventBus.getDefault().getStickyEvent(Programme.class).getTheme();
        } else {
          Theme theme1 = EventBus.getDefault().getStickyEvent(Programme.class).getTheme();
          if (theme1 != null) {
            for (MenuOverrides menu : theme1.getMenuOverrides()) {
              if (theme.getMenuOverrideLabel(menu.getLabel()) == null) {
                theme.addMenuOverride(menu);
              }
            }
          }
        }
      }
      return theme;
    } else if (FestyventApplication.isGoldApp()) {
      Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
      if (programme != null) {
        return programme.getTheme();
      }
    } else if (FestyventApplication.isPlatinumApp()) {
      Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
      if (platinum != null) {
        return platinum.getTheme();
      }
    }
    return null;
  }

  /**
   * Defers to the base PagerAdapter behaviour, which treats every existing page as unchanged when
   * notifyDataSetChanged is called.
   */
  @Override
  public int getItemPosition(Object object) {
    return super.getItemPosition(object);
  }

  /**
   * Returns the page's title after the hidden-position skip, not its tab type string.
   */
  @Override
  public String getType(int position) {
    while (position <= fragments.size() && hiddenItems.contains((Object) position)) {
      position++;
    }
    return titles.get(position);
  }

  /**
   * Returns the first tab in the theme's list whose type string equals tabType, or null when there
   * is no theme, no list or no match.
   */
  public TabOverride getTabOverrideFromType(String tabType) {
    ArrayList<TabOverride> overrideArrayList;
    Theme theme = getTheme();
    if (theme == null) return null;
    if (isGold || (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp())) {
      overrideArrayList = theme.getSeriesTabConfig();
    } else {
      overrideArrayList = theme.getTabConfig();
    }
    if (overrideArrayList == null) return null;
    for (TabOverride tabOverride : overrideArrayList) {
      if (tabOverride.getTabType().equals(tabType)) {
        return tabOverride;
      }
    }
    return null;
  }

  /**
   * Falls back to indexing the theme's tab list by the same position when tabOverrides is too
   * short; returns null when neither source reaches that position.
   */
  public TabOverride getTabAtPosition(int position) {
    // the tab of each page; the theme's list also holds the tabs that get no page
    if (tabOverrides != null && tabOverrides.size() > position) {
      return tabOverrides.get(position);
    }
    Theme theme = getTheme();
    ArrayList<TabOverride> overrideArrayList;
    if (theme == null) return null;

    if (isGold || (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp())) {
      overrideArrayList = theme.getSeriesTabConfig();
    } else {
      overrideArrayList = theme.getTabConfig();
    }
    if (overrideArrayList != null && overrideArrayList.size() > position) {
      return overrideArrayList.get(position);
    } else return null;
  }

  /**
   * Returns an empty string for positions beyond tabOverrides, without consulting the theme.
   */
  public String getTabType(int position) {
    if (tabOverrides != null && tabOverrides.size() > position) {
      return tabOverrides.get(position).getTabType();
    }
    return "";
  }

  /**
   * Positions beyond tabOverrides, or a null list, are treated as requiring login.
   */
  public boolean isLoginRequred(int position) {
    if (tabOverrides == null || tabOverrides.size() <= position)
      return true;
    return tabOverrides.get(position).isLoginRequired();
  }

  /**
   * Steps past hidden positions, then returns an empty string when the titles list is null or too
   * short.
   */
  @Override
  public String getTitle(int position) {
    while (position <= fragments.size() && hiddenItems.contains((Object) position)) {
      position++;
    }
    if (titles == null || titles.size() <= position) {
      return "";
    } else {
      return titles.get(position);
    }
  }

  /**
   * Steps past hidden positions, then returns the drawable resource id stored for that page.
   */
  @Override
  public int getImage(int position) {
    while (position <= fragments.size() && hiddenItems.contains((Object) position)) {
      position++;
    }
    return icons.get(position);
  }

  /**
   * The position skip does not affect the result: every page gets the same drawable built from the
   * theme's secondary and primary colours, or from black twice when the theme or either colour is
   * missing.
   */
  @Override
  public Drawable getBgn(int position) {
    while (position <= fragments.size() && hiddenItems.contains((Object) position)) {
      position++;
    }
    Theme theme = getTheme();
    if (theme != null && theme.getPrimaryColour() != null && theme.getSecondaryColour() != null) {
      return Utils.convertColorIntoBitmap(theme.getSecondaryColour(), theme.getPrimaryColour());
    }
    return Utils.convertColorIntoBitmap("#000000", "#000000");
  }

  /**
   * Falls back to "#fff" when there is no theme or its text colour is null or empty.
   */
  @Override
  public String getTextColor() {
    Theme theme = getTheme();
    textColour = "";
    if (theme != null && theme.getTextColour() != null) {
      textColour = theme.getTextColour();
    }
    if (!textColour.equals("")) {
      return textColour;
    }
    return "#fff";
  }

  /**
   * Each page fills the full width of the pager.
   */
  @Override
  public float getPageWidth(int position) {
    return 1f;
  }

  /**
   * Returns the tab's icon image only when it matches Patterns.WEB_URL, otherwise an empty string.
   * Silver apps read it through getTabAtPosition; gold apps index the series tab list at top level
   * and the regular tab list otherwise, by the skipped position; other flavours always get an
   * empty string.
   */
  @Override
  public String getOverrideIcon(int position) {
    while (position <= fragments.size() && hiddenItems.contains((Object) position)) {
      position++;
    }
    ApplicationLevel appLevel = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);
    if (FestyventApplication.isSilverApp()) {
      Theme theme = getTheme();
      TabOverride tab = getTabAtPosition(position);
      if (theme != null && tab != null) {
        if (tab.getIconImage() != null && Patterns.WEB_URL.matcher(tab.getIconImage()).matches()) {
          return tab.getIconImage();
        }
      }
    } else if (FestyventApplication.isGoldApp()) {
      Theme theme = getTheme();
      if (appLevel != null && appLevel.isTopLevel()) {
        if (theme != null && theme.getSeriesTabConfig().get(position) != null) {
          if (theme.getSeriesTabConfig().get(position).getIconImage() != null && Patterns.WEB_URL.matcher(theme.getSeriesTabConfig().get(position).getIconImage()).matches()) {
            return theme.getSeriesTabConfig().get(position).getIconImage();
          }
        }
      } else {
        if (theme != null && theme.getTabConfig().get(position) != null) {
          if (theme.getTabConfig().get(position).getIconImage() != null && Patterns.WEB_URL.matcher(theme.getTabConfig().get(position).getIconImage()).matches()) {
            return theme.getTabConfig().get(position).getIconImage();
          }
        }
      }
    }
    return "";
  }

  /**
   * Page count is the number of built fragments minus hidden positions. Example: 6 fragments with
   * 1 hidden gives 5.
   */
  @Override
  public int getCount() {
    return (fragments.size() - hiddenItems.size());
  }

  /**
   * Starts from getCount's value and subtracts one for each page flagged out of the bottom menu.
   * Example: 5 fragments, none hidden, flags [false, true, true, false, true] give 3.
   */
  public int getBottomItemCount() {
    int count = (fragments.size() - hiddenItems.size());
    for (int val = 0; val < bottomIsItemVisible.size(); val++) {
      if (!bottomIsItemVisible.get(val)) {
        count--;
      }
    }
    return count;
  }

  /**
   * Indexes the flags by raw page index, without the hidden-position skip used by the title and
   * icon accessors.
   */
  public boolean isExpendedMenuItemVisible(int position) {
    return bottomIsItemVisible.get(position);
  }

  public boolean isDrawerMenuItemVisible(int position) {
    return drawerIsItemVisible.get(position);
  }

  /**
   * Rebuilds tabs when a SingleEvent arrives on the main thread, if this adapter is registered
   * with the bus; the run appends to the existing lists, and checked exceptions are only printed.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(SingleEvent event) {
    try {
      PopulateMenus();
    } catch (ExecutionException e) {
      e.printStackTrace();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  /**
   * Reports the isSetPlayList flag, which starts as false.
   */
  public boolean isSetPlayList() {
    return isSetPlayList;
  }
}
