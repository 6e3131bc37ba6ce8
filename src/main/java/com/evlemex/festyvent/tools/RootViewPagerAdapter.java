/*
 * Pager adapter for the root screen that reuses the page setup of MainViewPagerAdapter, takes its
 * theme from the sticky Programme on the default EventBus, and passes a chosen event to any
 * calendar page. The constructor stores the startup flag, hands it to the superclass, and only
 * then calls PopulateMenus, so the flag is in place before the menus are built.
 */
package com.evlemex.festyvent.tools;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.view.event.MainViewPagerAdapter;
import com.evlemex.festyvent.view.root.CalendarFragment;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class RootViewPagerAdapter extends MainViewPagerAdapter {
    private List<Integer> icons;
    private boolean firstStartup;
    private final List<String> titles;
    private Context context;
    private List<Fragment> fragments;
    private FragmentManager fm;

    public RootViewPagerAdapter(FragmentManager fm, Context context, boolean firstStartup) throws ExecutionException, InterruptedException {
        super(fm, context,true);
        this.icons = new LinkedList<>();
        this.titles = new LinkedList<>();
        this.fragments = new LinkedList<>();
        this.firstStartup = true;
        SetFirstStartup(firstStartup);
        this.firstStartup = firstStartup;
        this.context = context;
        super.SetFirstStartup(firstStartup);
        super.PopulateMenus();
    }

    @Override
    public Theme getTheme() {

        // The sticky Programme is the last one posted to the default bus; when none has been
        // posted yet there is no theme and null is returned.
        Programme event = EventBus.getDefault().getStickyEvent(Programme.class);
        if (event != null){
            return event.getTheme();
        }
        return null;

    }
    public void setActiveEvent(Events event){
        // the pages are the ones MainViewPagerAdapter made: the calendar among them (if the theme has one)
        for (int i = 0; i < getCount(); i++) {
            // Every position is checked, so each calendar page present gets the event, and pages
            // of other types are left untouched.
            if (getFragment(i) instanceof CalendarFragment) {
                ((CalendarFragment) getFragment(i)).setActiveItem(event);
            }
        }
    }
}
