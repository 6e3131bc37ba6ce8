/*
 * Builds and drives the app's navigation drawer as a RecyclerView list of text rows. The
 * constructor flattens the tab overrides into showingItems, folding grouped drawer tabs under one
 * header entry, and later each entry is matched back to its tab or pager page by label alone. Rows
 * come in three kinds: expandable headers (tab groups and the settings group), back rows (main
 * screen or back-to-gold) and plain rows. Clicking a tab moves the ViewPager through
 * changePostion, which may first send the user to login, open another activity, or run GetData to
 * fetch unlock codes for a password-protected tab. setDrawerLayout, setFragmentManager and
 * setRecycler supply objects that clicks use without null checks, while a null pager or event_id
 * selects other paths.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AttendingEventBeforeLogin;
import com.evlemex.festyvent.tools.bus.BackFromDrawer;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.bus.UserUpdate;
import com.evlemex.festyvent.view.camera.CameraActivity;
import com.evlemex.festyvent.view.event.EventMerchFragment;
import com.evlemex.festyvent.view.event.MainViewPagerAdapter;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.individualViews.AboutDialog;
import com.evlemex.festyvent.view.individualViews.PermissionsViewActivity;
import com.evlemex.festyvent.view.root.PlatinumViewActivity;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.evlemex.festyvent.view.user.EditUserActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.user.WelcomeScreen;
import com.jalrifen.cmlhelpalarm.activities.HelpActivity;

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
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * All row state lives in showingItems and expanded; the nested holders reach back into the
 * adapter's fields (context, tabs, expandable, showingItems, recycler) and call its private
 * listeners, so they only work against this adapter.
 */
public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * mainScreenListener casts this to Activity, so it must be an Activity whenever that row is
     * clicked.
     */
    Context context;
    List<TabOverride> tabs;
    /**
     * Group name to the labels of its drawer tabs, in tab order; any showingItems entry found as a
     * key here is drawn as an expandable header.
     */
    HashMap<String, List<String>> expandable;
    private List<TabOverride> expandableItems;
    /**
     * Labels shown in the drawer, one per row; list order is adapter position order, and every
     * label is matched back to tabs, pages and row types by string equality.
     */
    private List<String> showingItems = new ArrayList<>();
    /**
     * Group names in the order they were first seen while scanning tabs.
     */
    private List<String> stringExpandable;
    /**
     * Titles of headers the user has opened; the header click toggles membership and picks the
     * arrow and fade direction from it.
     */
    private Set<String> expanded;
    /**
     * Label of the main-screen row: the R.string.mainScreen text unless the remote configuration
     * sets mainScreen.
     */
    private String mainScreen;
    private RecyclerView recycler;
    private LayoutInflater inflater;
    private DrawerLayout drawerLayout;
    /**
     * Whether this is null steers the main-screen row: backToPlatinumListener when set,
     * mainScreenListener when null; mainScreenListener also branches on it.
     */
    private String event_id;
    private ViewPager pager;
    /**
     * The "sharedPref" file, where GetData stores a true flag under a tab's label once that tab is
     * unlocked; changePostion reads the same key to skip the password step.
     */
    private SharedPreferences prefs;
    /**
     * Shown before GetData starts and dismissed in its onPostExecute.
     */
    private ProgressDialog pd;
    private FragmentManager fragmentManager;

    /**
     * Builds showingItems once, in a fixed order: optional top rows, tab and group rows, then
     * welcome and settings; later changes to tabs are not reflected in the rows.
     */
    public DrawerAdapter(final Context context, final List<TabOverride> tabs, boolean backToGold) {
        this.context = context;
        this.tabs = tabs;
        expanded = new HashSet<>();
        prefs = context.getSharedPreferences("sharedPref", Context.MODE_PRIVATE);
        // subList returns a view backed by tabs rather than a separate copy.
        expandableItems = tabs.subList(0, tabs.size());
        expandable = new HashMap<>();
        stringExpandable = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        mainScreen = context.getResources().getString(R.string.mainScreen);
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.mainScreen != null) {
            mainScreen = conf.mainScreen;
        }

        // Top rows depend on app mode: platinum plus gold gets the main-screen row and, when
        // backToGold is true, the back-to-gold row after it; gold-only gets just the back-to-gold
        // row when asked; platinum-only gets just the main-screen row; an app that is neither gets
        // no top row.
        if (FestyventApplication.isPlatinumApp() && FestyventApplication.isGoldApp()) {
            showingItems.add(mainScreen);
            if (backToGold) {
                String backToGoldString = context.getResources().getString(R.string.backToGold);
                if (conf != null && conf.backToGold != null) {
                    backToGoldString = conf.backToGold;
                }
                showingItems.add(backToGoldString);
            }
        } else if (FestyventApplication.isGoldApp()) {
            if (backToGold) {
                String backToGoldString = context.getResources().getString(R.string.backToGold);
                if (conf != null && conf.backToGold != null) {
                    backToGoldString = conf.backToGold;
                }
                showingItems.add(backToGoldString);
            }
        }
        if (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp()) {
            showingItems.add(mainScreen);
        }
        // Example: tabs News (group Info), Map (no group), Tickets (LANDING_PAGE) and FAQ (group
        // Info), all drawer tabs, give rows Info and Map with expandable {Info: [News, FAQ]};
        // Tickets is dropped and FAQ joins the existing Info header.
        for (int i = 0; i < tabs.size(); i++) {

            // LANDING_PAGE tabs never appear in the drawer, whatever their other settings.
            if (!tabs.get(i).getTabType().equals("LANDING_PAGE")) {
                // A null or empty group makes the tab a plain row instead of a child of a header.
                if (tabs.get(i).isDrawerMenu() && tabs.get(i).getGroup() != null && !tabs.get(i).getGroup().equals("")) {
                    if (expandable.get(tabs.get(i).getGroup()) == null) {
                        List<String> items = new ArrayList<>();
                        items.add(tabs.get(i).getLabel());
                        expandable.put(tabs.get(i).getGroup(), items);
                        stringExpandable.add(tabs.get(i).getGroup());
                    } else {
                        expandable.get(tabs.get(i).getGroup()).add(tabs.get(i).getLabel());
                    }
                    // The header is added once, at the position of the group's first tab, so later
                    // tabs of the same group do not add or move it.
                    if (!showingItems.contains(tabs.get(i).getGroup())) {
                        showingItems.add(tabs.get(i).getGroup());
                    }
                } else {
                    // Tabs with isDrawerMenu false are left out of the drawer entirely.
                    if (tabs.get(i).isDrawerMenu()) {
                        showingItems.add(tabs.get(i).getLabel());
                    }
                }

            }

        }
        // Welcome and settings rows always follow every tab row; for each, the configuration value
        // overrides the boolean resource when it is set.
        boolean welcomeVisible = context.getResources().getBoolean(R.bool.drawerMenuWelcomeVisible);
        if (conf != null && conf.drawerMenuWelcomeVisible != null) {
            welcomeVisible = conf.drawerMenuWelcomeVisible;
        }
        if (welcomeVisible) {
            showingItems.add(context.getResources().getString(R.string.welcome));
        }

        boolean settingsVisible = context.getResources().getBoolean(R.bool.drawerMenuSettingsVisible);
        if (conf != null && conf.drawerMenuSettingsVisible != null) {
            settingsVisible = conf.drawerMenuSettingsVisible;
        }
        if (settingsVisible) {
            boolean showSettings = true;
            // When a row named INFORMATION exists (compared upper-cased), bindExpandable appends
            // the settings entries to that group, so a separate settings row would repeat them.
            for (int i = 0; i < showingItems.size(); i++) {
                if (showingItems.get(i).toUpperCase().equals("INFORMATION")) {
                    showSettings = false;
                    break;
                }
            }
            if (showSettings) {
                showingItems.add(context.getResources().getString(R.string.action_settings));
            }
        }
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    /**
     * The pager's adapter must be a MainViewPagerAdapter, since changePostion casts it without
     * checking.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
    }

    /**
     * drawerLayout has no null check, so setDrawerLayout must run before any click reaches this.
     */
    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Handles a click on a tab: finds the tab's page with pageOf, then either starts an activity
     * (camera, help, login, single-sponsor page), starts GetData for a locked tab, or falls
     * through to move the pager. position is the expected page index and title the row label; when
     * the page at position has another title, the pager is searched by title instead.
     */
    private void changePostion(int position, String title) {
        if (pager != null) {
            if (pager.getAdapter() != null) {
                MainViewPagerAdapter pagerAdapter = ((MainViewPagerAdapter) pager.getAdapter());
                // A label with no page makes pageOf return getCount(), and the click then does
                // nothing at all.
                int page = pageOf(pagerAdapter, title);
                if (page == pagerAdapter.getCount()) {
                    return;
                }
                String tabType = pagerAdapter.getTitle(page);
                // CAMERA and HELP pages are titled by type in the pager, so these branches open
                // activities instead of paging.
                if (tabType.equals("CAMERA")) {
                    TabOverride tab = ((MainViewPagerAdapter) this.pager.getAdapter()).getTabOverrideFromType("CAMERA");
                    Intent intent;
                    // The camera needs a signed-in user unless its tab says login is not required;
                    // with no sticky ServerUser the login screen opens instead.
                    if (tab != null && !tab.isLoginRequired()) {
                        intent = new Intent(context, CameraActivity.class);
                    } else {
                        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                        if (user == null) {
                            intent = new Intent(context, LoginUserActivity.class);
                        } else {
                            intent = new Intent(context, CameraActivity.class);
                        }
                    }
                    context.startActivity(intent);
                    return;
                } else if (tabType.equals("HELP")) {
                    context.startActivity(new Intent(context, HelpActivity.class));
                    return;
                } else {
                    TabOverride tab = null;
                    // For platinum-only apps the tab is read one index below the page, except for
                    // page 0, matching the +1 offset simpleListener adds in the same mode.
                    // Example: page 3 reads tab 2, page 0 reads tab 0.
                    if (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp()) {
                        if (page == 0) {
                            tab = pagerAdapter.getTabAtPosition(page);
                        } else {
                            tab = pagerAdapter.getTabAtPosition(page - 1);
                        }
                    } else {
                        tab = pagerAdapter.getTabAtPosition(page);
                    }
                    // MERCH pages must hold an EventMerchFragment, whose own tab decides login;
                    // with no signed-in user the login screen opens and the pager is not moved.
                    if (pagerAdapter.getTabType(page).equals("MERCH")) {
                        if (((EventMerchFragment) pagerAdapter.getFragment(page)).getTab().isLoginRequired()) {
                            ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                            if (user == null) {
                                Intent intent = new Intent(context, LoginUserActivity.class);
                                context.startActivity(intent);
                                return;
                            }
                        }
                        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                        // Sponsors come from the sticky Programme when present, else from the
                        // sticky SingleEvent; with neither the list stays empty and the click
                        // falls through to paging.
                        ArrayList<Sponsors> sponsors = new ArrayList<>();
                        if (programme != null) {
                            sponsors.addAll(programme.getSponsors());
                        } else if (event != null) {
                            sponsors.addAll(event.getSponsors());
                        }
                        fliterListOfSponsors(sponsors, pagerAdapter.getTitle(page));
                        // Exactly one sponsor left after filtering opens that sponsor's page
                        // directly; zero or several fall through to showing the merch page in the
                        // pager.
                        if (sponsors.size() == 1) {
                            Intent intent;
                            // The remote configuration overrides the performanceNewViewEnabled
                            // resource when it sets a value.
                            boolean newPerformanceView = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                            AppConfigurations conf = Utils.getConf();
                            if (conf != null && conf.performanceNewViewEnabled != null) {
                                newPerformanceView = conf.performanceNewViewEnabled;
                            }
                            if (newPerformanceView) {
                                intent = new Intent(context, PerformanceNewViewActivity.class);
                            } else {
                                intent = new Intent(context, PerformanceViewActivity.class);
                            }
                            // The sponsor opens in the performance view, told apart by the type
                            // extra "sponsor".
                            intent.putExtra("performance_id", sponsors.get(0).getId());
                            intent.putExtra("type", "sponsor");
                            context.startActivity(intent);
                            return;
                        }
                    } else {
                        // A tab with a non-empty password URL stays locked until its label is
                        // flagged true in prefs; once flagged this branch is skipped and the pager
                        // moves normally.
                        if (tab != null && !prefs.getBoolean(tab.getLabel(), false) && tab.getPasswordURL() != null && !tab.getPasswordURL().isEmpty()) {
                            ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                            // Login is demanded only when the tab requires it; otherwise the codes
                            // are fetched with an empty email, which can only unlock through a
                            // typed code.
                            if (user == null && tab.isLoginRequired()) {
                                Intent intent = new Intent(context, LoginUserActivity.class);
                                context.startActivity(intent);
                                return;
                            }
                            // Not cancelable, so the user waits until GetData's onPostExecute
                            // dismisses it.
                            pd = new ProgressDialog(context);
                            pd.setMessage(context.getString(R.string.loading));
                            pd.setCancelable(false);
                            pd.show();
                            // Argument order is label, URL, page index as text, email; GetData
                            // reads them by position and moves the pager itself once the tab is
                            // unlocked, so this click ends here.
                            new GetData().execute(tab.getLabel(), tab.getPasswordURL(), page + "", user != null ? user.getEmailAddress() : "");
                            return;
                        } else if (tab != null && tab.isLoginRequired()) {
                            ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                            if (user == null) {
                                Intent intent = new Intent(context, LoginUserActivity.class);
                                context.startActivity(intent);
                                return;
                            }
                        }
                    }
                }
            }
            // Reached for ordinary tabs and for merch pages that do not have exactly one sponsor.
            if (pager.getAdapter() != null) {
                MainViewPagerAdapter pagerAdapter = ((MainViewPagerAdapter) pager.getAdapter());
                // The position is trusted only if the page there carries the same title; otherwise
                // the first page with that title is chosen, and nothing moves when none matches.
                if (pagerAdapter != null && pagerAdapter.getCount() > position && pagerAdapter.getTitle(position).equals(title)) {
                    pager.setCurrentItem(position);
                } else if (pagerAdapter != null) {
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        String type = pagerAdapter.getTitle(i);
                        if (type != null && type.equals(title)) {
                            pager.setCurrentItem(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /** The pager's page of the drawer tab of that label: the pager leaves out some tab types and titles the CAMERA / HELP_SCREEN pages by type. */
    private int pageOf(MainViewPagerAdapter pagerAdapter, String label) {
        // type stays empty when no tab has the label, so only an exact title match can then
        // succeed; with duplicate labels the last matching tab's type wins.
        String type = "";
        for (TabOverride tab : tabs) {
            if (tab.getLabel().equals(label)) {
                type = tab.getTabType();
            }
        }
        // Example: a tab labelled Photos of type CAMERA matches the page titled CAMERA even though
        // the titles differ; a HELP_SCREEN tab matches the page titled HELP.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            String page = pagerAdapter.getTitle(i);
            if (page.equals(label) || (page.equals("CAMERA") && type.equals("CAMERA")) || (page.equals("HELP") && type.equals("HELP_SCREEN"))) {
                return i;
            }
        }
        return pagerAdapter.getCount();
    }

    /**
     * Removes, in place, every sponsor whose showInTab is null or differs from typeTab. Example:
     * sponsors with showInTab Merch, null and Shop filtered by Merch leave only the first.
     */
    private void fliterListOfSponsors(List<Sponsors> sponsors, final String typeTab) {
        List<Sponsors> reference = new ArrayList<>();
        for (Sponsors sponsors1 : sponsors) {
            if (sponsors1.getShowInTab() != null && sponsors1.getShowInTab().equals(typeTab)) {

            } else {
                reference.add(sponsors1);
            }
        }
        // Removal is done after the loop because removing from the list inside a for-each over it
        // throws ConcurrentModificationException.
        sponsors.removeAll(reference);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * Type 1 is an expandable header (a group name or the settings row), 3 a back row (main-screen
     * or back-to-gold label), 2 anything else; matching is by label, so a plain tab whose label
     * equals one of these strings takes that row type.
     */
    @Override
    public int getItemViewType(int position) {
        // Read on every call so it agrees with the label the constructor stored for the same
        // configuration.
        String backToGold = context.getResources().getString(R.string.backToGold);
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.backToGold != null) {
            backToGold = conf.backToGold;
        }
        if (expandable.get(showingItems.get(position)) != null || showingItems.get(position).equals(context.getResources().getString(R.string.action_settings))) {
            return 1;
        } else {
            if (showingItems.get(position).equals(mainScreen) || showingItems.get(position).equals(backToGold)) {
                return 3;
            } else {
                return 2;
            }
        }
    }

    /**
     * View types map to layouts: 1 expandable, 3 back, any other value simple.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new DrawerExpandableHolder(inflater.inflate(R.layout.drawer_expandable_item, parent, false));
        } else if (viewType == 3) {
            return new DrawerBackHolder(inflater.inflate(R.layout.drawer_back_item, parent, false));
        }
        return new DrawerSimpleHolder(inflater.inflate(R.layout.drawer_simple_item, parent, false));
    }

    /**
     * Recomputes the row type from the label and casts the holder to match, which holds because
     * onCreateViewHolder was given the same type for that position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            DrawerExpandableHolder expandableHolder = (DrawerExpandableHolder) holder;
            // The settings row gets its entries from the configuration's settingsMenus, or from
            // the settingsMenus array resource when that is not set.
            if (showingItems.get(position).equals(context.getResources().getString(R.string.action_settings))) {
                String[] settings = context.getResources().getStringArray(R.array.settingsMenus);
                AppConfigurations conf = Utils.getConf();
                if (conf != null && conf.settingsMenus != null) {
                    settings = conf.settingsMenus;
                }
                expandableHolder.bindExpandableSettings(showingItems.get(position), settings, this);
            } else {
                expandableHolder.bindExpandable(showingItems.get(position), this);
            }
        } else if (type == 3) {
            // The main-screen row hides its arrow; the back-to-gold row keeps it and always uses
            // mainScreenListener.
            boolean hideImage = true;
            View.OnClickListener listener;
            if (showingItems.get(position).equals(mainScreen)) {
                if (event_id != null) {
                    listener = backToPlatinumListener();
                } else {
                    listener = mainScreenListener();
                }
            } else {
                listener = mainScreenListener();
                hideImage = false;
            }
            DrawerBackHolder backHolder = (DrawerBackHolder) holder;
            backHolder.bindBack(showingItems.get(position), listener, this);
            if (hideImage) {
                backHolder.hideImage();
            }
        } else {
            DrawerSimpleHolder simpleHolder = (DrawerSimpleHolder) holder;
            View.OnClickListener listener;
            // Plain rows labelled with the about or welcome strings open those screens; every
            // other plain row is treated as a tab.
            if (showingItems.get(position).equals(context.getResources().getString(R.string.about))) {
                listener = aboutListener();
            } else if (showingItems.get(position).equals(context.getResources().getString(R.string.welcome))) {
                listener = welcomeListener();
            } else {
                listener = simpleListener(position);
            }
            simpleHolder.bindSimple(showingItems.get(position), this, listener);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private View.OnClickListener backToPlatinumListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToPlatinum();
            }
        };
    }

    /**
     * Leaves the current event: clears the stored programme id, turns gold mode off and drops the
     * sticky programme request, event and programme, then starts the platinum screen with NEW_TASK
     * and CLEAR_TOP, so an existing platinum activity in the task comes forward with the
     * activities above it finished.
     */
    private void backToPlatinum() {
        closeDrawer();
        StaticDataBuildInfo.getInstance(context).setProgrammeId("");
        FestyventApplication.setGold(false);
        EventBus.getDefault().removeStickyEvent(ProgrammeRequest.class);
        EventBus.getDefault().removeStickyEvent(SingleEvent.class);
        EventBus.getDefault().removeStickyEvent(Programme.class);
        Intent goToPlatinum = new Intent(context, PlatinumViewActivity.class);
        goToPlatinum.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(goToPlatinum);
    }

    /**
     * fragmentManager has no null check, so setFragmentManager must run before this is clicked;
     * the transaction goes on the back stack so Back pops the dialog.
     */
    private View.OnClickListener aboutListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack(null);
                AboutDialog.newInstance().show(ft, "aboutDialog");
            }
        };
    }

    private View.OnClickListener welcomeListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                Intent intent = new Intent(context, WelcomeScreen.class);
                intent.putExtra("fromMenu", true);
                context.startActivity(intent);
            }
        };
    }

    private View.OnClickListener mainScreenListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an event open in any gold app it posts a sticky BackFromDrawer and presses
                // Back; in a platinum-only app with no event and no deep link it only shows page
                // 0; otherwise it drops any sticky DeepLink and calls backToPlatinum.
                DeepLink deepLink = EventBus.getDefault().getStickyEvent(DeepLink.class);
                if (FestyventApplication.isPlatinumApp() && FestyventApplication.isGoldApp() && event_id != null && deepLink == null) {
                    // The cast requires context to be an Activity.
                    EventBus.getDefault().postSticky(new BackFromDrawer());
                    ((Activity) context).onBackPressed();
                } else if (FestyventApplication.isGoldApp() && event_id != null) {
                    EventBus.getDefault().postSticky(new BackFromDrawer());
                    ((Activity) context).onBackPressed();
                } else if (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp() && event_id == null && deepLink == null) {
                    closeDrawer();
                    if (pager != null) {
                        pager.setCurrentItem(0);
                    }
                } else {
                    if (deepLink != null) {
                        EventBus.getDefault().removeStickyEvent(DeepLink.class);
                    }
                    backToPlatinum();
                }
            }
        };
    }

    private View.OnClickListener permissionsListener() {
        // The user is read when the row is bound, not when it is clicked, so a login after binding
        // still sends this click to the login screen until the row is bound again.
        final ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (user != null) {
                    intent = new Intent(context, PermissionsViewActivity.class);
                } else {
                    intent = new Intent(context, LoginUserActivity.class);
                }
                context.startActivity(intent);
            }
        };
    }

    /**
     * Finds the tab index for the row label (the last tab with that label, or 0 when none matches)
     * and, in platinum-only mode for rows after the first, adds 1 so it lines up with the pager
     * page. Example: platinum-only, row 1 News at tab 0 gives res2 = 1; the click checks tab 0's
     * type and calls changePostion(1, "News").
     */
    private View.OnClickListener simpleListener(final int position) {
        String title = showingItems.get(position);
        int res = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getLabel().equals(title)) {
                res = i;
            }
        }
        if (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp() && position != 0) {
            res = res + 1;
        }
        final int res2 = res;
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Throws for tab types this version doesn't know
                    if (FestyventApplication.isPlatinumApp() && !FestyventApplication.isGoldApp() && position != 0) {
                        // Subtracting 1 undoes the page offset so the type check reads the same
                        // tab that was found by label.
                        Theme.TabType.valueOf(tabs.get(res2 - 1).getTabType());
                    } else {
                        Theme.TabType.valueOf(tabs.get(res2).getTabType());
                    }
                    closeDrawer();
                    changePostion(res2, showingItems.get(position));
                } catch (Exception e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("This feature is not supported in this version, please update your app");
                    builder.create().show();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return showingItems.size();
    }

    /**
     * Needed by the expand animation, which scrolls the list to the opened header.
     */
    public void setRecycler(RecyclerView recycler) {
        this.recycler = recycler;
    }

    /**
     * Row for a single label; the listener is set on the text view, not the whole row.
     */
    static class DrawerSimpleHolder extends RecyclerView.ViewHolder {
        protected Text text;

        public DrawerSimpleHolder(View view) {
            super(view);
            text = (Text) view.findViewById(R.id.drawer_text_item);
        }

        void bindSimple(String item, DrawerAdapter adapter, View.OnClickListener listener) {
            AppConfigurations conf = Utils.getConf();
            int color = adapter.context.getResources().getColor(R.color.menuTextColour);
            if (conf != null && conf.menuTextColour != null) {
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
                // menuTextColour must use a form it accepts, such as #RRGGBB.
                color = Color.parseColor(conf.menuTextColour);
            }
            text.setText(item);
            text.setTextColor(color);
            text.setOnClickListener(listener);
            // setLetterSpacing exists from API 21 on; the spacing dimen is read raw as a float
            // through TypedValue rather than as a pixel size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue outValue = new TypedValue();
                adapter.context.getResources().getValue(R.dimen.menu_char_spacing, outValue, true);
                float floatValue = outValue.getFloat();
                text.setLetterSpacing(floatValue);
            }
        }
    }

    /**
     * Header row with a collapsible list whose children are built as plain views at bind time
     * rather than as adapter rows, so expanding changes only this row's height.
     */
    static class DrawerExpandableHolder extends RecyclerView.ViewHolder {
        protected Text expandableText;
        protected ImageView image;
        protected LinearLayout expandableItems;
        protected LinearLayout expandableHeader;

        public DrawerExpandableHolder(View view) {
            super(view);
            expandableText = (Text) view.findViewById(R.id.drawer_expandable_item_text);
            image = (ImageView) view.findViewById(R.id.drawer_expandable_item_image);
            expandableItems = (LinearLayout) view.findViewById(R.id.drawer_expandable_items);
            expandableHeader = (LinearLayout) view.findViewById(R.id.drawer_expandable_header);
        }

        void bindExpandable(final String title, final DrawerAdapter adapter) {
            AppConfigurations conf = Utils.getConf();
            int color = adapter.context.getResources().getColor(R.color.menuTextColour);
            if (conf != null && conf.menuTextColour != null) {
                color = Color.parseColor(conf.menuTextColour);
            }

            expandableText.setText(title);
            expandableText.setTextColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue outValue = new TypedValue();
                adapter.context.getResources().getValue(R.dimen.menu_char_spacing, outValue, true);
                float floatValue = outValue.getFloat();
                expandableText.setLetterSpacing(floatValue);
            }
            // The holder may be recycled from another header, so old children are cleared before
            // this group's are added.
            expandableItems.removeAllViews();
            // Only called for titles that are keys of expandable, so get does not return null
            // here.
            for (final String item : adapter.expandable.get(title)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                Text text = new Text(adapter.context);
                text.setLayoutParams(lp);
                text.setGravity(Gravity.CENTER);
                text.setText(item);
                text.setTextColor(color);
                text.setTextSize(18);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    TypedValue outValue = new TypedValue();
                    adapter.context.getResources().getValue(R.dimen.menu_char_spacing, outValue, true);
                    float floatValue = outValue.getFloat();
                    text.setLetterSpacing(floatValue);
                }
                // k ends as the last tab with this label, or 0 when none matches.
                int k = 0;
                for (int i = 0; i < adapter.tabs.size(); i++) {
                    if (adapter.tabs.get(i).getLabel().equals(item)) {
                        k = i;
                    }
                }
                final int finalK = k;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.closeDrawer();
                        String title = "";
                        // The title is re-read from tabs at click time and the index passed as the
                        // expected page, with no platinum offset; changePostion searches by title
                        // when the page at that index differs.
                        if (adapter.tabs != null && adapter.tabs.size() > finalK) {
                            title = adapter.tabs.get(finalK).getLabel();
                        }
                        adapter.changePostion(finalK, title);
                    }
                });
                expandableItems.addView(text);
            }
            // Settings entries join the INFORMATION group (upper-cased compare), which is why the
            // constructor leaves the settings row out in that case.
            if (title.toUpperCase().equals("INFORMATION")) {
                String[] settings = adapter.context.getResources().getStringArray(R.array.settingsMenus);
                if (conf != null && conf.settingsMenus != null) {
                    settings = conf.settingsMenus;
                }
                for (String setting : settings) {
                    addItemToExpandable(setting, adapter);
                }
            }
            // Attached last so the header toggles the children added above.
            setExpandableHeaderListener(title, adapter);
        }

        /**
         * Builds the settings group: each name goes through addItemToExpandable, which adds rows
         * for Login, Edit, About and Permissions and ignores the rest, while Distance is built
         * here as a label with a km/mi switch; names matching none of these add nothing.
         */
        void bindExpandableSettings(final String title, String[] settings, final DrawerAdapter adapter) {
            AppConfigurations conf = Utils.getConf();
            int color = adapter.context.getResources().getColor(R.color.menuTextColour);
            if (conf != null && conf.menuTextColour != null) {
                color = Color.parseColor(conf.menuTextColour);
            }
            expandableText.setText(title);
            expandableText.setTextColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue outValue = new TypedValue();
                adapter.context.getResources().getValue(R.dimen.menu_char_spacing, outValue, true);
                float floatValue = outValue.getFloat();
                expandableText.setLetterSpacing(floatValue);
            }
            expandableItems.removeAllViews();
            // The switch state lives in the "sharedPrefs" file, apart from the "sharedPref" file
            // held in prefs.
            final SharedPreferences sharedPreferences = adapter.context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            for (String setting : settings) {
                int highlightColor = Color.argb(77, Color.red(Color.RED), Color.green(Color.RED), Color.blue(Color.RED));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                Text text = new Text(adapter.context);
                addItemToExpandable(setting, adapter);
                if (setting.equals("Distance")) {
                    SwitchCompat distanceSwitch = new SwitchCompat(adapter.context);
                    // Thumb and track are tinted white in both checked and unchecked states, so
                    // only the km/mi text shows the state.
                    DrawableCompat.setTintList(distanceSwitch.getThumbDrawable(), new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_checked},
                                    new int[]{}
                            },
                            new int[]{
                                    Color.WHITE,
                                    Color.WHITE
                            }
                    )
                    );
                    DrawableCompat.setTintList(distanceSwitch.getTrackDrawable(), new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_checked},
                                    new int[]{}
                            },
                            new int[]{
                                    Color.WHITE,
                                    Color.WHITE
                            }
                    )
                    );
                    distanceSwitch.setWidth(170);
                    distanceSwitch.setPadding(30, 0, 0, 10);
                    // Checked means km and unchecked mi; with no stored value the switch starts
                    // unchecked.
                    distanceSwitch.setTextOn("km");
                    distanceSwitch.setTextOff("mi");
                    distanceSwitch.setScaleX(1.2F);
                    distanceSwitch.setScaleY(1.2F);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        distanceSwitch.setShowText(true);
                    }
                    distanceSwitch.setChecked(sharedPreferences.getBoolean("distance_switch", false));
                    distanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // apply writes asynchronously; one editor is created per bind and
                            // reused by every change of the switch.
                            editor.putBoolean("distance_switch", isChecked);
                            editor.apply();
                        }
                    });

                    LinearLayout linearLayout = new LinearLayout(adapter.context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    text.setText(adapter.context.getResources().getString(R.string.distance));
                    lp.setMargins(0, 0, 10, 0);
                    text.setLayoutParams(lp);
                    text.setTextColor(color);
                    text.setTextSize(18);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        TypedValue outValue = new TypedValue();
                        adapter.context.getResources().getValue(R.dimen.menu_char_spacing, outValue, true);
                        float floatValue = outValue.getFloat();
                        text.setLetterSpacing(floatValue);
                    }
                    linearLayout.addView(text);
                    linearLayout.addView(distanceSwitch);
                    expandableItems.addView(linearLayout);
                }
            }
            setExpandableHeaderListener(title, adapter);
        }

        /**
         * Adds one tappable row for a known settings name; any other name returns before adding,
         * which leaves Distance to bindExpandableSettings.
         */
        void addItemToExpandable(String title, final DrawerAdapter adapter) {
            final ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
            Text text = new Text(adapter.context);
            AppConfigurations conf = Utils.getConf();
            int color = adapter.context.getResources().getColor(R.color.menuTextColour);
            if (conf != null && conf.menuTextColour != null) {
                color = Color.parseColor(conf.menuTextColour);
            }
            // The Login row reflects the sticky ServerUser at bind time: Logout posts a UserLogout
            // event, while Login first clears any sticky AttendingEventBeforeLogin and then opens
            // the login screen.
            if (title.equals("Login")) {
                if (user != null) {
                    text.setText(adapter.context.getResources().getString(R.string.logout_label));
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new UserLogout());
                        }
                    });
                } else {
                    text.setText(adapter.context.getResources().getString(R.string.login_label));
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().removeStickyEvent(AttendingEventBeforeLogin.class);
                            Intent intent = new Intent(adapter.context, LoginUserActivity.class);
                            adapter.context.startActivity(intent);
                        }
                    });
                }
            } else if (title.equals("Edit")) {
                text.setText(adapter.context.getResources().getString(R.string.edit_my_account));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // user was captured at bind time, so the choice between login and edit
                        // screens follows that moment.
                        if (user == null) {
                            intent = new Intent(adapter.context, LoginUserActivity.class);
                        } else {
                            intent = new Intent(adapter.context, EditUserActivity.class);
                        }
                        adapter.context.startActivity(intent);
                    }
                });
            } else if (title.equals("About")) {
                text.setText(adapter.context.getResources().getString(R.string.about));
                text.setOnClickListener(adapter.aboutListener());
            } else if (title.equals("Permissions")) {
                text.setText(adapter.context.getResources().getString(R.string.permissions));
                text.setOnClickListener(adapter.permissionsListener());
            } else {
                return;
            }
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            text.setTextColor(color);
            text.setTextSize(18);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue outValue = new TypedValue();
                adapter.context.getResources().getValue(R.dimen.menu_char_spacing, outValue, true);
                float floatValue = outValue.getFloat();
                text.setLetterSpacing(floatValue);
            }
            expandableItems.addView(text);
        }

        /**
         * Every bind draws the arrow closed and tinted with the menu colour; the click reads
         * expanded to decide whether to collapse or expand.
         */
        void setExpandableHeaderListener(final String title, final DrawerAdapter adapter) {
            AppConfigurations conf = Utils.getConf();
            int color = adapter.context.getResources().getColor(R.color.menuTextColour);
            if (conf != null && conf.menuTextColour != null) {
                color = Color.parseColor(conf.menuTextColour);
            }
            Drawable closedImage = adapter.context.getResources().getDrawable(R.drawable.menu_closed);
            closedImage.setAlpha(255);
            closedImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            image.setImageDrawable(closedImage);
            final int finalColor = color;
            expandableHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.expanded.contains(title)) {
                        adapter.expanded.remove(title);
                        Drawable image2 = adapter.context.getResources().getDrawable(R.drawable.menu_closed);
                        image2.setColorFilter(finalColor, PorterDuff.Mode.SRC_ATOP);
                        image.setImageDrawable(image2);
                        // Fades to transparent and only then sets GONE, so the row shrinks after
                        // the fade rather than before it.
                        expandableItems.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                expandableItems.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        adapter.expanded.add(title);
                        Drawable image2 = adapter.context.getResources().getDrawable(R.drawable.menu_open);
                        image2.setColorFilter(finalColor, PorterDuff.Mode.SRC_ATOP);
                        image.setImageDrawable(image2);
                        // VISIBLE is set before the fade-in so the children can be seen animating;
                        // once it ends the list scrolls to the header, whose row has grown.
                        expandableItems.setVisibility(View.VISIBLE);
                        expandableItems.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                expandableItems.setVisibility(View.VISIBLE);
                                // Checked first because indexOf returns -1 for a title no longer
                                // in the list.
                                if (adapter.showingItems.contains(title)) {
                                    adapter.recycler.smoothScrollToPosition(adapter.showingItems.indexOf(title));
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Row for the main-screen or back-to-gold entry; the whole linear layout takes the click, and
     * hideImage makes the arrow INVISIBLE so it still keeps its space.
     */
    static class DrawerBackHolder extends RecyclerView.ViewHolder {
        Text text;
        LinearLayout linearLayout;
        ImageView imageView;

        public DrawerBackHolder(View itemView) {
            super(itemView);
            text = (Text) itemView.findViewById(R.id.drawer_item_back_text);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.drawer_item_lin);
            imageView = (ImageView) itemView.findViewById(R.id.back_arrow);
        }

        void bindBack(String item, View.OnClickListener listener, DrawerAdapter adapter) {
            int color = adapter.context.getResources().getColor(R.color.menuTextColour);
            AppConfigurations conf = Utils.getConf();
            if (conf != null && conf.menuTextColour != null) {
                color = Color.parseColor(conf.menuTextColour);
            }
            text.setText(item);
            text.setTextColor(color);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                TypedValue outValue = new TypedValue();
                adapter.context.getResources().getValue(R.dimen.menu_char_spacing, outValue, true);
                float floatValue = outValue.getFloat();
                text.setLetterSpacing(floatValue);
            }
            linearLayout.setOnClickListener(listener);
        }

        void hideImage() {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches a tab's code list off the UI thread and, back on the UI thread, either unlocks the
     * tab for a listed email or asks for a code; it is an inner class so it can use the adapter's
     * context, prefs, pager and pd.
     */
    public class GetData extends AsyncTask<String, Void, String> {
        private int index;
        private String tabName;
        private String URL;
        private String email;

        /**
         * A non-numeric index makes Integer.parseInt throw NumberFormatException; the result is
         * the body with its line breaks removed, or an empty string for a non-200 response or an
         * I/O error.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            tabName = params[0];
            URL = params[1];
            index = Integer.parseInt(params[2]);
            email = params[3];
            String inputLine = "";
            try {
                URL url = new URL(URL);
                urlConnection = (HttpURLConnection) url.openConnection();
                if (urlConnection.getResponseCode() == 200) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader r = new BufferedReader(new InputStreamReader(in));
                    // readLine drops line terminators, so the Base64 text is joined into one
                    // string.
                    for (String line; (line = r.readLine()) != null; ) {
                        inputLine += line;
                    }
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // disconnect runs even after an exception.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return inputLine;
        }

        @Override
        protected void onPostExecute(String s) {
            if (pd != null) {
                pd.dismiss();
            }
            // An empty body, from a failure or an empty response, shows the no-internet toast and
            // no dialog.
            if (s.equals("")) {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
            } else {
                final Dialog modalDialog = new Dialog(context);
                modalDialog.setCanceledOnTouchOutside(false);
                modalDialog.setCancelable(false);

                final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                byte[] data = Base64.decode(s, Base64.DEFAULT);
                String codes = "";
                try {
                    codes =new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A body that decodes to nothing returns quietly, with the progress dialog already
                // dismissed.
                if (codes.equals("")) {
                    super.onPostExecute(s);
                    return;
                }
                String[] codesArray = codes.split("(\\r\\n|\\n)");
                final Set<String> codesSet = new HashSet<>();
                for (String code : codesArray) {
                    String[] data2 = code.split("\\,");
                    if (data2.length>=2) {
                        if (!data2[0].isEmpty()) {
                            codesSet.add(data2[0]);
                        } else {
                            codesSet.add(data2[1]);
                        }
                    }
                }
                // No usable line gives the wrong-format toast and no dialog.
                if (codesSet.size()<1) {
                    Toast.makeText(context, R.string.wrong_format, Toast.LENGTH_SHORT).show();
                    super.onPostExecute(s);
                    return;
                }

                // An email match unlocks without asking: the label is flagged in prefs and the
                // pager moves to the tab's page; the UserUpdate carries the user's current
                // unlocked set unchanged.
                if (!email.equals("") && codesSet.contains(email)) {
                    prefs.edit().putBoolean(tabName, true).apply();
                    ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                    if (user != null) {
                        Set<String> tabsUnlocked = user.getTabsUnlocked();
                        if (tabsUnlocked == null) {
                            tabsUnlocked = new HashSet<>();
                        }
                        EventBus.getDefault().post(new UserUpdate(null, null, null, tabsUnlocked));
                    }
                    if (pager != null) {
                        pager.setCurrentItem(index);
                    }
                    super.onPostExecute(s);
                } else {
                    // Otherwise a modal dialog asks for a code; it cannot be dismissed by Back or
                    // an outside tap, only by close or a correct code.
                    modalDialog.setContentView(R.layout.dialog_unlock_tab);
                    Text title = modalDialog.findViewById(R.id.unlock_title);
                    final EditText password = modalDialog.findViewById(R.id.unlock_password);
                    ImageView close = modalDialog.findViewById(R.id.unlock_close);
                    Button submit = modalDialog.findViewById(R.id.unlock_button);
                    SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

                    // Theme colours come from the sticky SingleEvent; Color.parseColor needs both
                    // colour strings in a form it accepts.
                    if (event != null && event.getTheme() != null) {
                        title.setTextColor(Color.BLACK);
                        password.setTextColor(Color.BLACK);
                        submit.setBackgroundColor(Color.parseColor(event.getTheme().getSecondaryColour()));
                        submit.setTextColor(Color.parseColor(event.getTheme().getTextColour()));
                    }

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                            modalDialog.dismiss();
                        }
                    });
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String code = password.getText().toString();
                            // A correct code is flagged in prefs and added to the user's unlocked
                            // set before the pager moves; a wrong one keeps the dialog open and
                            // shows a toast.
                            if (codesSet.contains(code)) {
                                prefs.edit().putBoolean(tabName, true).apply();
                                ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
                                if (user != null) {
                                    Set<String> tabs = user.getTabsUnlocked();
                                    if (tabs == null) {
                                        tabs = new HashSet<String>();
                                    }
                                    tabs.add(code);
                                    EventBus.getDefault().post(new UserUpdate(null, null, null, tabs));
                                }
                                imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
                                modalDialog.dismiss();
                                if (pager != null) {
                                    pager.setCurrentItem(index);
                                }
                            } else {
                                Toast.makeText(context, R.string.unlock_wrong_code, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    title.setText(tabName);
                    modalDialog.show();
                    password.requestFocus();
                    // SHOW_FORCED opens the keyboard for the code field; the close and submit
                    // handlers hide it again through the same InputMethodManager.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    super.onPostExecute(s);
                }

            }
        }
    }
}
