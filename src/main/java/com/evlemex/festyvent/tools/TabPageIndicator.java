/*
 * Builds a tab bar for a ViewPager from its adapter, splits overflow pages into four-wide rows of
 * a "More" panel, and lists drawer-flagged pages in a separate drawer container.
 * notifyDataSetChanged rebuilds all three from the adapter, and setCurrentItem, driven by page
 * changes, keeps their highlights in step. Bar and drawer taps decide what to do from sticky
 * EventBus state, the tab type, the login flag, tab instructions and an optional password URL. For
 * a locked tab, GetData downloads a Base64 list of key,code lines and either unlocks the tab by
 * the user's email or asks for a code. A successful unlock is saved in the "sharedPrefs"
 * preferences under the tab label, and the More, modal and drawer views come in through setters
 * that should run before setViewPager.
 */
package com.evlemex.festyvent.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabInstructions;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.OpenCamera;
import com.evlemex.festyvent.tools.bus.OpenMixer;
import com.evlemex.festyvent.tools.bus.ShowInterstitial;
import com.evlemex.festyvent.tools.bus.UserUpdate;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.MainViewPagerAdapter;
import com.evlemex.festyvent.view.optionalViews.InstructionsView;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class TabPageIndicator extends LinearLayout implements PageIndicator {
    private Context context;
    /**
     * Container that receives the More rows; its visibility is toggled by the More cell and the
     * modal backdrop, and closed by each navigation that leaves the panel.
     */
    private LinearLayout mMoreView;
    /**
     * Backdrop shown together with mMoreView; tapping it closes the panel (see setModalView).
     */
    private View mModalView;
    /**
     * Drawer list container; notifyDataSetChanged fills it with drawerTabs.
     */
    private LinearLayout mTabsView;
    private DrawerLayout mDrawerLayout;
    /**
     * Drawer entries for pages the adapter flags as drawer items, rebuilt on each
     * notifyDataSetChanged and highlighted by setCurrentItem.
     */
    private ArrayList<DrawerTab> drawerTabs;
    /**
     * Rows of the More panel, each filled with up to four TabViews; addTabInMore always appends to
     * the last entry.
     */
    private ArrayList<LinearLayout> moreViewLines;
    /**
     * Horizontal bar of TabViews, added as this view's child in the constructor; child 4 is the
     * More cell when overflow exists.
     */
    protected final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Outside listener; each ViewPager callback is forwarded to it after this indicator has
     * handled it.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mMaxTabWidth;
    /**
     * Page index last passed to setCurrentItem; kept across rebuilds and clamped to 4 when mapped
     * onto a bar cell.
     */
    private int mSelectedTabIndex;
    private Runnable mTabSelector;
    /**
     * Loading dialog shown while GetData runs; onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Same "sharedPrefs" file that holds the instruction flags; true under a tab label means that
     * tab has been unlocked.
     */
    private SharedPreferences prefs;

    /**
     * Handles bar and More-panel taps. It resolves the tab list from the theme and rejects unknown
     * tab types. It then toggles the More panel, opens the camera or mixer, starts the password
     * flow, asks for login, or moves the ViewPager. Afterwards it may post an interstitial and
     * launch instructions.
     */
    protected final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            Theme theme = null;
            ArrayList<TabOverride> tabs = null;
            ApplicationLevel levelEvent = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);
            theme = getTheme();

            // Gold apps with a known level pick the series config at top level and the per-event
            // config below it; any other app with a theme uses getTabConfig.
            if (theme != null && levelEvent != null && FestyventApplication.isGoldApp()) {
                if (levelEvent.isTopLevel()) {
                    tabs = theme.getSeriesTabConfig();
                } else {
                    tabs = theme.getTabConfig();
                }
            } else if (theme != null) {
                tabs = theme.getTabConfig();
            }

            // Without a theme or tab config the tap is ignored.
            if (tabs == null)
                return;

            // valueOf throws for a type name the enum lacks, and an index past the config list
            // throws too; both land in the catch, which shows the update dialog instead of acting.
            try {
                Theme.TabType.valueOf(tabs.get(tabView.getIndex()).getTabType());
            } catch (Exception e) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("This feature is not supported in this version, please update your app");
                builder.create().show();
                return;
            }

            Platinum platinum = null;
            Programme programme = null;
            SingleEvent event = null;
            if (FestyventApplication.isPlatinumApp()) {
                platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
            } else if (levelEvent != null && FestyventApplication.isGoldApp()) {
                if (levelEvent.isTopLevel()) {
                    programme = EventBus.getDefault().getStickyEvent(Programme.class);
                } else {
                    event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                }
            } else {
                event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            }


            // Child 1 of a TabView holds the label, compared below with "More".
            TextView tabTextView = (TextView) tabView.getChildAt(1);


            // Entries are chances out of 100: nextInt(100) draws 0..99, so an entry of 30 posts an
            // interstitial when the draw is 0..29, about 30% of taps.
            int[] adValues = getContext().getResources().getIntArray(R.array.tabconfig_ad_chance);
            int randomNumber = new Random().nextInt(100);
            String buttonPressed = "Buttin pressed: " + tabs.get(tabView.getIndex() > 4 ? 4 : tabView.getIndex()).getLabel();

            TitleProvider adapter = (TitleProvider) mViewPager.getAdapter();
            Boolean hasIcon = true;
            int iconOffset = 0;

            // Walks back from the tapped index to the nearest page the adapter reports as
            // expanded-menu visible, never past 0. Example: index 3, with pages 3 and 2 not
            // visible and page 1 visible, gives iconOffset 2, so the pager moves to page 1.
            while (iconOffset < tabView.getIndex() && !((MainViewPagerAdapter) mViewPager.getAdapter()).isExpendedMenuItemVisible(tabView.getIndex() - iconOffset)) {
                iconOffset++;
            }

            // The override is looked up by the raw tab index, without iconOffset.
            TabOverride tabOverride = ((MainViewPagerAdapter) mViewPager.getAdapter()).getTabAtPosition(tabView.getIndex());
            // True until GetData stores true under this label; after that the tab opens without
            // the password flow.
            Boolean lock = !prefs.getBoolean(tabOverride.getLabel(), false);

            boolean gdpr = context.getResources().getBoolean(R.bool.gdprEnabled);
            AppConfigurations appConfig = Utils.getConf();
            if (appConfig != null) {
                if (appConfig.gdprEnabled != null)
                    gdpr = appConfig.gdprEnabled;
            }


            TabInstructions tabInstructions = tabOverride.getTabInstructions();
            Intent instructionsIntent = null;

            if (tabInstructions != null) {

                SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);


                // A missing flag counts as true, so instructions show until something writes false
                // under "instructions_<label>".
                if (prefs.getBoolean("instructions_" + tabOverride.getLabel(), true)) {
                    instructionsIntent = new Intent(context, InstructionsView.class);
                    instructionsIntent.putExtra("name", tabOverride.getLabel());
                    instructionsIntent.putExtra("title", tabInstructions.getTitle());
                    instructionsIntent.putExtra("description", tabInstructions.getDescription());
                    instructionsIntent.putExtra("image", tabInstructions.getImage());
                }
            }


            // The panel toggles only for the cell at index 4 labelled "More", and only when the
            // config has more than five tabs.
            if (tabs.size() > 5 && tabView.getIndex() == 4 && tabTextView.getText().equals("More")) {
                // Toggle the "More" panel and move the selection between it and the current tab
                mMoreView.setVisibility(mMoreView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                mModalView.setVisibility(mModalView.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                // Pages past 4 live in the More panel, so their highlight on the bar is cell 4.
                View previousSelectedTab = mTabLayout.getChildAt(mSelectedTabIndex > 4 ? 4 : mSelectedTabIndex);
                View moreTab = mTabLayout.getChildAt(4);
                if (mMoreView.getVisibility() == View.VISIBLE) {
                    previousSelectedTab.setSelected(false);
                    moreTab.setSelected(true);
                } else {
                    moreTab.setSelected(false);
                    previousSelectedTab.setSelected(true);
                }
                hasIcon = true;
                // Toggling the panel launches no instructions, and hasIcon stays true so no
                // interstitial is rolled.
                instructionsIntent = null;
            } else if (tabOverride.getTabType().equals(Theme.TabType.CAMERA.toString())) {
                EventBus.getDefault().post(new OpenCamera());
                mMoreView.setVisibility(View.GONE);
                mModalView.setVisibility(View.GONE);
                hasIcon = false;
            } else if (tabOverride.getTabType().equals(Theme.TabType.MIXER.toString())) {
                EventBus.getDefault().post(new OpenMixer());
                mMoreView.setVisibility(View.GONE);
                mModalView.setVisibility(View.GONE);
                hasIcon = false;
            } else {
                hasIcon = false;

                // A non-empty password URL on a tab not yet unlocked starts the password flow.
                if (tabOverride.getPasswordURL() != null && !tabOverride.getPasswordURL().equals("") && lock) {
                    ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                    // Login is demanded only when the tab requires it; a signed-out user on a tab
                    // without that flag goes on with an empty email.
                    if (user == null && tabOverride.isLoginRequired()) {
                        Intent intent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(intent);
                        instructionsIntent = null;
                    } else {
                        if (!tabOverride.getPasswordURL().equals("")) {
                            progressDialog = new ProgressDialog(getContext());
                            progressDialog.setMessage(getContext().getString(R.string.loading));
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            String email = "";
                            if (user != null) {
                                email = user.getEmailAddress();
                            }

                            // GetData reads these arguments by position: label, URL, decimal
                            // index, email. The index is raw, without iconOffset.
                            new GetData().execute(tabOverride.getLabel(), tabOverride.getPasswordURL(), String.format("%d", tabView.getIndex()), email);
                        }
                    }
                } else {
                    // Plain navigation, with login checked only for tabs that require it; the More
                    // panel is closed whether or not the pager moved.
                    if (tabOverride.isLoginRequired()) {
                        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                        if (user == null) {
                            Intent intent = new Intent(context, LoginUserActivity.class);
                            context.startActivity(intent);
                            instructionsIntent = null;
                        } else {
                            mViewPager.setCurrentItem(tabView.getIndex() - iconOffset);
                        }
                        if (mMoreView != null && mModalView != null) {
                            mMoreView.setVisibility(View.GONE);
                            mModalView.setVisibility(View.GONE);
                        }
                    } else {
                        mViewPager.setCurrentItem(tabView.getIndex() - iconOffset);
                        if (mMoreView != null && mModalView != null) {
                            mMoreView.setVisibility(View.GONE);
                            mModalView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Runs after navigation; the index must fall inside the chance array, and the More
            // toggle never counts.
            if (tabView.getIndex() < adValues.length && randomNumber < adValues[tabView.getIndex()] && hasIcon == false) {
                EventBus.getDefault().post(new ShowInterstitial());
            }

            // Instructions start last, over whatever screen the tap led to; paths that opened the
            // login screen have cleared the intent.
            if (instructionsIntent != null) {
                context.startActivity(instructionsIntent);
            }
        }
    };

    /**
     * Drawer whose left panel the drawer listener closes; it must be set before any drawer entry
     * is tapped.
     */
    public void setDrawerLayout(DrawerLayout dlayout){
        this.mDrawerLayout = dlayout;
    }

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Builds the empty bar and lists; cells appear only once setViewPager calls
     * notifyDataSetChanged.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mTabLayout = new LinearLayout(getContext());
        moreViewLines = new ArrayList<LinearLayout>();
        drawerTabs = new ArrayList<DrawerTab>();
        prefs = getContext().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        addView(mTabLayout, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    final protected LayoutInflater mInflater;

    /**
     * Inflates a TabView, initialises it with its page index and adds it to the bar with weight 1
     * and width 0, so bar cells share the width equally.
     */
    protected void addTab(int iconResourceId, Drawable backgroundDrawable, String text, String color, String override_image_url, final int index) {
        TabView tabView = (TabView) mInflater.inflate(R.layout.tab_custom_view, null);
        // A background that fails to apply is ignored, leaving the layout's own.
        try {
            tabView.setBackground(backgroundDrawable);
        } catch (Exception e) {

        }
        tabView.init(this, iconResourceId, text, color, override_image_url, index);
        tabView.setOnClickListener(mTabClickListener);
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Same as addTab but appends to the newest More row; notifyDataSetChanged must have created
     * that row first, since get(size - 1) on an empty list throws.
     */
    protected void addTabInMore(int iconResourceId, Drawable backgroundDrawable, String text, String color, String override_image_url, final int index) {
        TabView tabView = (TabView) mInflater.inflate(R.layout.tab_custom_view, null);
        try {
            tabView.setBackground(backgroundDrawable);
        } catch (Exception e) {

        }
        tabView.init(this, iconResourceId, text, color, override_image_url, index);
        tabView.setOnClickListener(mTabClickListener);
        moreViewLines.get(moreViewLines.size() - 1).addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    /**
     * Updates the highlight before telling the outside listener, so it sees the new state.
     */
    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);


        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    public void setMoreView(LinearLayout moreView) {
        this.mMoreView = moreView;
    }

    /**
     * Tapping the backdrop closes the More panel and moves the highlight from cell 4 back to the
     * current page's cell, clamped to 4. mMoreView must already be set.
     */
    public void setModalView(View view) {
        this.mModalView = view;
        this.mModalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMoreView.setVisibility(View.GONE);
                mModalView.setVisibility(View.GONE);
                View previousSelectedTab = mTabLayout.getChildAt(mSelectedTabIndex > 4 ? 4 : mSelectedTabIndex);
                View moreTab = mTabLayout.getChildAt(4);
                moreTab.setSelected(false);
                previousSelectedTab.setSelected(true);
            }
        });
    }

    public void setDrawerTabsView(LinearLayout tabsView) {
        this.mTabsView = tabsView;
    }


    /**
     * Rejects a pager with no adapter or one that is not a TitleProvider. Otherwise it registers
     * this indicator as the page listener and builds all cells at once.
     */
    @Override
    public void setViewPager(ViewPager view) {
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        if (!(adapter instanceof TitleProvider)) {
            throw new IllegalStateException("ViewPager adapter must implement TitleProvider to be used with TitlePageIndicator.");
        }

        this.mViewPager = view;
        this.mViewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        this.setViewPager(view);
        // Selection is applied after the rebuild, since setCurrentItem walks the children
        // notifyDataSetChanged creates.
        this.setCurrentItem(initialPosition);
    }

    /**
     * Sets the highlight in the bar, the More rows and the drawer for one page index. Bar cell i
     * is selected when i == item, and the last cell also when item lies past the bar. Example:
     * with five cells, item 7 selects cell 4. Drawer entries match on their own index.
     */
    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;

        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final View child = mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item || (i + 1 == tabCount && item >= tabCount));
            child.setSelected(isSelected);
        }

        // lineIndex sums the children of earlier rows, so with four-wide rows the first row maps
        // to items 4..7 and the second row's first child to item 8.
        int lineIndex = 0;
        for (LinearLayout line : moreViewLines) {
            for (int i = 0; i < line.getChildCount(); i++) {
                line.getChildAt(i).setSelected(i + 4 + lineIndex == item);
            }
            lineIndex += line.getChildCount();
        }

        for (DrawerTab tab : drawerTabs) {
            tab.setSelected(item == tab.getIndex());
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {

        mListener = listener;
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Picks the theme from sticky EventBus state. Gold apps with a level use the Programme at top
     * level or the SingleEvent below it, Silver apps use the SingleEvent, and all others use the
     * sticky Theme. The Programme or SingleEvent must already be posted, since getTheme is called
     * on it directly.
     */
    private Theme getTheme() {

        ApplicationLevel appLevel = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);
        if (appLevel != null && FestyventApplication.isGoldApp()) {
            if (appLevel.isTopLevel()) {
                return EventBus.getDefault().getStickyEvent(Programme.class).getTheme();
            } else {
                return EventBus.getDefault().getStickyEvent(SingleEvent.class).getTheme();
            }
        } else if (FestyventApplication.isSilverApp()) {
            return EventBus.getDefault().getStickyEvent(SingleEvent.class).getTheme();
        } else {
            return EventBus.getDefault().getStickyEvent(Theme.class);
        }
    }


    /**
     * Rebuilds the bar, More rows and drawer list from the adapter, then reapplies the stored
     * selection. mViewPager must be bound; mTabsView is needed whenever a drawer entry is made,
     * and mMoreView whenever a More row exists.
     */
    @Override
    public void notifyDataSetChanged() {

        mTabLayout.removeAllViews();

        TitleProvider adapter = (TitleProvider) mViewPager.getAdapter();
        int count = ((PagerAdapter) adapter).getCount();
        int bottomCount = count;
        MainViewPagerAdapter pagerAdapter = null;
        // Exact class match: for any other adapter pagerAdapter stays null and bottomCount equals
        // count. Every page then gets a bar or More cell, and no drawer entries are made.
        if (MainViewPagerAdapter.class.equals(mViewPager.getAdapter().getClass()) || RootViewPagerAdapter.class.equals(mViewPager.getAdapter().getClass())) {
            pagerAdapter = (MainViewPagerAdapter) mViewPager.getAdapter();
            bottomCount = pagerAdapter.getBottomItemCount();
        }

        // With nothing to show, the whole indicator is hidden; this method never makes it visible
        // again.
        if (bottomCount == 0) {
            TabPageIndicator.this.setVisibility(GONE);
        }
        // Overflow starts at six bottom items, when the bar keeps pages 0..3 plus a More cell.
        Boolean more = bottomCount > 5;
        moreViewLines.clear();
        drawerTabs.clear();
        // Handles drawer-entry taps. Unlike the bar listener, it rolls for an interstitial first
        // and checks login for camera and mixer too. It also sends an empty email to GetData and
        // moves to the entry's index with no offset.
        final View.OnClickListener drawerTabButtonClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                DrawerTab tabView = (DrawerTab) view;
                Theme theme = getTheme();

                int[] adValues = getContext().getResources().getIntArray(R.array.tabconfig_ad_chance);
                int randomNumber = new Random().nextInt(100);

                TitleProvider adapter = (TitleProvider) mViewPager.getAdapter();

                // Indices past 4 share the chance of entry 4.
                if (randomNumber < adValues[tabView.getIndex() > 4 ? 4 : tabView.getIndex()]) {
                    EventBus.getDefault().post(new ShowInterstitial());
                }

                TabOverride tabOverride = ((MainViewPagerAdapter) mViewPager.getAdapter()).getTabAtPosition(tabView.getIndex());
                ApplicationLevel levelEvent = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);

                Platinum platinum = null;
                Programme programme = null;
                SingleEvent singleEvent = null;
                if (FestyventApplication.isPlatinumApp()) {
                    platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
                } else if (levelEvent != null && FestyventApplication.isGoldApp()) {
                    if (levelEvent.isTopLevel()) {
                        programme = EventBus.getDefault().getStickyEvent(Programme.class);
                    } else {
                        singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                    }
                } else {
                    singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                }


                TabInstructions tabInstructions = tabOverride.getTabInstructions();
                Intent instructionsIntent = null;

                if (tabInstructions != null) {

                    SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);


                    if (prefs.getBoolean("instructions_" + tabOverride.getLabel(), true)) {
                        instructionsIntent = new Intent(context, InstructionsView.class);
                        instructionsIntent.putExtra("name", tabOverride.getLabel());
                        instructionsIntent.putExtra("title", tabInstructions.getTitle());
                        instructionsIntent.putExtra("description", tabInstructions.getDescription());
                        instructionsIntent.putExtra("image", tabInstructions.getImage());
                    }
                }

                boolean gdpr = context.getResources().getBoolean(R.bool.gdprEnabled);
                AppConfigurations appConfig = Utils.getConf();
                if (appConfig != null) {
                    if (appConfig.gdprEnabled != null)
                        gdpr = appConfig.gdprEnabled;
                }

                // The same unlocked flag the bar listener reads.
                Boolean lock = !prefs.getBoolean(tabOverride.getLabel(), false);
                if (tabOverride.getTabType().equals(Theme.TabType.CAMERA.toString())) {
                    ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                    if (user != null || !tabOverride.isLoginRequired()) {
                        EventBus.getDefault().post(new OpenCamera());

                    } else {
                        Intent intent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(intent);
                        instructionsIntent = null;
                    }
                } else if (tabOverride.getTabType().equals(Theme.TabType.MIXER.toString())) {
                    ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                    if (user != null || !tabOverride.isLoginRequired()) {
                        EventBus.getDefault().post(new OpenMixer());
                    } else {
                        Intent intent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(intent);
                        instructionsIntent = null;
                    }
                } else if (tabOverride.getPasswordURL() != null && !tabOverride.getPasswordURL().equals("") && lock) {
                    ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                    if (user != null || !tabOverride.isLoginRequired()) {
                        progressDialog = new ProgressDialog(getContext());
                        progressDialog.setMessage(getContext().getString(R.string.loading));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // With an empty email GetData cannot match by address, so this ends in
                        // opening the tab directly or in the code dialog.
                        new GetData().execute(tabOverride.getLabel(), tabOverride.getPasswordURL(), String.format("%d", tabView.getIndex()), "");
                    } else {
                        Intent intent = new Intent(context, LoginUserActivity.class);
                        context.startActivity(intent);
                        instructionsIntent = null;
                    }
                } else {
                    if (tabOverride.isLoginRequired()) {
                        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                        if (user == null) {
                            Intent intent = new Intent(context, LoginUserActivity.class);
                            context.startActivity(intent);
                        } else {
                            mViewPager.setCurrentItem(tabView.getIndex());
                        }
                        // The drawer is closed even when the login screen was opened instead.
                        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    } else {
                        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                            mDrawerLayout.closeDrawer(Gravity.LEFT);
                        }
                        mViewPager.setCurrentItem(tabView.getIndex());
                    }
                }

                if (instructionsIntent != null) {
                    context.startActivity(instructionsIntent);
                }
            }
        };


        // iconOffset counts cells in the current More row, and a new row begins when it reaches
        // four. Example with 10 pages, all visible, and overflow on: pages 0..3 go to the bar. At
        // i = 4 the More cell and row 1 are added, and pages 4..7 fill it. At i = 8 row 2 starts
        // and takes 8 and 9.
        int iconOffset = 0;
        for (int i = 0; i < count; i++) {
            // i == 4 with overflow adds the More cell and the first row, and iconOffset == 4
            // starts each later row. Without overflow iconOffset stays 0, so no row is made.
            if ((i == 4 && more) || iconOffset == 4) {

                if (i == 4) {
                    // The More cell also carries index 4; the bar listener tells it apart by its
                    // "More" text.
                    addTab(R.drawable.tab_bar_more, adapter.getBgn(i), "More", adapter.getTextColor(), "", i);
                }

                moreViewLines.add(new LinearLayout(getContext()));
                iconOffset = 0;
            }

            // Drawer membership is checked apart from bar or More placement, so one page may
            // appear in both.
            if (pagerAdapter != null && pagerAdapter.isDrawerMenuItemVisible(i)) {
                DrawerTab drawerTabView = (DrawerTab) mInflater.inflate(R.layout.drawer_tab, null);
                drawerTabView.init(this, i, adapter.getTitle(i));
                drawerTabView.setOnClickListener(drawerTabButtonClickListener);
                drawerTabs.add(drawerTabView);
            }

            // Pages not visible in the expanded menu get no cell, which is why the bar listener
            // walks back with iconOffset.
            if (pagerAdapter == null || pagerAdapter.isExpendedMenuItemVisible(i)) {
                if (i >= 4 && more) {
                    iconOffset++;
                    addTabInMore(adapter.getImage(i), adapter.getBgn(i), adapter.getTitle(i), adapter.getTextColor(), adapter.getOverrideIcon(i), i);
                } else {
                    addTab(adapter.getImage(i), adapter.getBgn(i), adapter.getTitle(i), adapter.getTextColor(), adapter.getOverrideIcon(i), i);
                }
            }
        }


        // Old content is cleared only when both containers are set.
        if (mTabsView != null && mMoreView != null) {
            mTabsView.removeAllViews();
            mMoreView.removeAllViews();
        }

        // Only with two or more rows is the last one padded; in the 10-page example row 2 gets two
        // blank cells, while a single row keeps its own cell count.
        if (moreViewLines.size() > 1) {
            LinearLayout lastLine = moreViewLines.get(moreViewLines.size() - 1);

            // Pad the last "More" row with empty tabs so it has four cells
            for (int i = lastLine.getChildCount(); i < 4; i++) {
                // Blank cells get no init and no click listener, and use page 0's background.
                TabView emptyTab = new TabView(getContext(), null);
                emptyTab.setBackground(adapter.getBgn(0));
                lastLine.addView(emptyTab, i, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        for (DrawerTab tab : drawerTabs) {
            mTabsView.addView(tab);
        }

        // Rows are added last to first, so the row holding the highest pages comes first in
        // mMoreView.
        for (int i = moreViewLines.size() - 1; i >= 0; i--) {
            mMoreView.addView(moreViewLines.get(i));
        }


        // If the adapter shrank, an index above count is pulled back to the last page, count - 1.
        if (mSelectedTabIndex > count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    /**
     * Drawer row for one page; init fills its tab_name label and stores the page index that the
     * drawer listener hands to the ViewPager.
     */
    public static class DrawerTab extends RelativeLayout {
        private TabPageIndicator mParent;
        private int mIndex;

        public DrawerTab(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Must run after inflation, since it looks up tab_name among the inflated children.
         */
        public void init(TabPageIndicator parent, final int index, String label) {
            mParent = parent;
            TextView labelLabel = (TextView) findViewById(R.id.tab_name);

            labelLabel.setText(label);
            mIndex = index;
        }


        public int getIndex() {
            return this.mIndex;
        }
    }

    /**
     * Bar or More cell with an icon and a label in one colour; mIndex is the page index the click
     * listener acts on, and stays 0 for padding cells that never get init.
     */
    public static class TabView extends LinearLayout {
        private TabPageIndicator mParent;
        private int mIndex;

        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public TabView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * The colour string goes through Color.parseColor, and an unparsable value falls back to
         * white. The same colour tints the icon with SRC_ATOP, so the icon keeps its shape but
         * takes the label colour.
         */
        public void init(TabPageIndicator parent, int iconResourceId, String text, String color, String override_image_url, final int index) {
            mParent = parent;
            mIndex = index;
            TextView label = (TextView) findViewById(R.id.tabTextView);
            label.setText(text);
            int colorInt = -1;
            try {
                colorInt = Color.parseColor(color);
            } catch (Exception e) {
                colorInt = Color.parseColor("#ffffff");
            }
            label.setTextColor(colorInt);

            ImageView img = (ImageView) findViewById(R.id.tabImageView);
            // Resource id 0 means no built-in icon.
            if (iconResourceId != 0) {
                Drawable icon = getContext().getResources().getDrawable(iconResourceId);
                icon.setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP);
                img.setImageDrawable(icon);
            }
            // A non-empty override URL is handed to CustomImageWrapper for the same ImageView,
            // after any resource icon is set.
            if (override_image_url != null && !override_image_url.isEmpty()) {
                CustomImageWrapper.displayImage(override_image_url, img, true);
            }

        }


        public int getIndex() {
            return this.mIndex;
        }
    }

    /**
     * Fetches the unlock list for a password-protected tab off the main thread. Back on the main
     * thread it opens the tab, unlocks it by email, or shows the code dialog.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        private String tabName;
        private String url;
        private int index;
        private String email;

        /**
         * Params are label, URL, page index as decimal text and email, in that order. A 200
         * response body is read line by line and joined without line breaks. Any other status or
         * an I/O error returns an empty string.
         */
        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            tabName = urls[0];
            url = urls[1];
            index = Integer.parseInt(urls[2]);
            email = urls[3];
            URL url;
            HttpURLConnection urlConnection = null;
            try {
                url = new URL(urls[1]);

                urlConnection = (HttpURLConnection) url.openConnection();
                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader r = new BufferedReader(new InputStreamReader(in));

                    String line;
                    while ((line = r.readLine()) != null) {
                        result += line;
                    }
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally releases the connection on every path, including
                // errors.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * An empty body is reported as no connection. Otherwise the body is Base64-decoded to
         * UTF-8 and split into key,code lines. An empty decode opens the tab at once, no valid
         * line shows a format error, a matching email unlocks silently, and anything else raises
         * the code dialog.
         */
        @Override
        protected void onPostExecute(final String result) {

            if (progressDialog != null)
                progressDialog.dismiss();
            if (result.equals("")) {
                Toast.makeText(getContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                return;
            }
            final Dialog unlockTab = new Dialog(getContext());
            unlockTab.setCanceledOnTouchOutside(false);
            unlockTab.setCancelable(false);
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            byte[] data = Base64.decode(result, Base64.DEFAULT);
            String text = "";
            try {
                text = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An empty list means no protection: the tab opens but nothing is stored, so the next
            // tap downloads the list again.
            if (text.equals("")) {
                mViewPager.setCurrentItem(this.index);
                mMoreView.setVisibility(View.GONE);
                mModalView.setVisibility(View.GONE);
                super.onPostExecute(result);
                return;
            }

            // Each line is "key,code"
            String[] lines = text.split("(\\r\\n|\\n)");
            final HashMap<String, String> users = new HashMap<String, String>();
            for (int i = 0; i < lines.length; i++) {
                // Only the first two fields count: "k,c,x" maps k to c, a line without a comma is
                // skipped, and a repeated key keeps its last code.
                String[] splittedElements = lines[i].split("\\,");
                if (splittedElements.length >= 2) {
                    users.put(splittedElements[0], splittedElements[1]);
                }
            }

            if (users.size() < 1) {
                Toast.makeText(getContext(), R.string.wrong_format, Toast.LENGTH_SHORT).show();
                super.onPostExecute(result);
                return;
            }

            // An email key match unlocks without asking. It stores the flag under the label and
            // adds that key's code to the signed-in user's unlocked set.
            if (!this.email.equals("") && users.containsKey(this.email)) {
                mViewPager.setCurrentItem(this.index);
                mMoreView.setVisibility(View.GONE);
                mModalView.setVisibility(View.GONE);
                // From now on lock is false for this label in both listeners.
                prefs.edit().putBoolean(this.tabName, true).apply();

                ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                if (user != null) {
                    Set<String> tabsUnlocked = user.getTabsUnlocked();
                    if (tabsUnlocked == null) {
                        tabsUnlocked = new HashSet<String>();
                    }
                    tabsUnlocked.add(users.get(this.email));
                    EventBus.getDefault().post(new UserUpdate(null, null, null, tabsUnlocked));
                }
                super.onPostExecute(result);
                return;
            }

            // The dialog ignores back and outside taps; only the close icon or a correct code
            // dismisses it.
            unlockTab.setContentView(R.layout.dialog_unlock_tab);
            TextView unlockTitle = (TextView) unlockTab.findViewById(R.id.unlock_title);
            final EditText unlockCode = (EditText) unlockTab.findViewById(R.id.unlock_password);
            ImageView close = (ImageView) unlockTab.findViewById(R.id.unlock_close);
            Button unlockButton = (Button) unlockTab.findViewById(R.id.unlock_button);


            SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            // Theme colours apply only when a SingleEvent with a theme is posted; otherwise the
            // layout's own colours stay.
            if (singleEvent != null && singleEvent.getTheme() != null) {
                unlockTitle.setTextColor(Color.BLACK);
                unlockCode.setTextColor(Color.BLACK);
                unlockButton.setBackgroundColor(Color.parseColor(singleEvent.getTheme().getSecondaryColour()));
                unlockButton.setTextColor(Color.parseColor(singleEvent.getTheme().getTextColour()));
            }

            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    imm.hideSoftInputFromWindow(unlockCode.getWindowToken(), 0);
                    unlockTab.dismiss();
                }
            });

            unlockButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String code = unlockCode.getText().toString();
                    // Any code in the list is accepted, whichever key it belongs to; the typed
                    // code joins the user's unlocked set.
                    if (users.containsValue(code)) {
                        mViewPager.setCurrentItem(index);
                        mMoreView.setVisibility(View.GONE);
                        mModalView.setVisibility(View.GONE);

                        prefs.edit().putBoolean(tabName, true).apply();
                        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                        if (user != null) {
                            Set<String> tabsUnlocked = user.getTabsUnlocked();
                            if (tabsUnlocked == null) {
                                tabsUnlocked = new HashSet<String>();
                            }
                            tabsUnlocked.add(code);
                            EventBus.getDefault().post(new UserUpdate(null, null, null, tabsUnlocked));

                        }
                        imm.hideSoftInputFromWindow(unlockCode.getWindowToken(), 0);
                        unlockTab.dismiss();
                    } else {
                        Toast.makeText(getContext(), R.string.unlock_wrong_code, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            unlockTitle.setText(tabName);
            unlockTab.show();
            unlockCode.requestFocus();
            // The keyboard is forced open for the focused field, and both closing paths hide it
            // again.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

            super.onPostExecute(result);
        }
    }
}
