/*
 * Builds the three pages of the "my events" pager and answers the tab strip's TitleProvider
 * queries for titles, icons, backgrounds and text colour. Each page is a MyEventsGoingFragment,
 * and its "fragment_number" argument tells it which event category to list: attending, viewed or
 * attended. The fragments and titles are created once in the constructor, in matching order, so a
 * tab index picks the same entry from the fragment list, the title list and the two drawable
 * arrays. In the gold build, theme colours are read once from the sticky Programme at construction
 * and reused for every tab.
 */
package com.evlemex.festyvent.view.myEvents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.TitleProvider;
import com.evlemex.festyvent.tools.Utils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainViewPagerAdapter extends FragmentPagerAdapter implements TitleProvider {
    /**
     * Index order here must match titles, icons and backgrounds. getCount comes from this list, so
     * three entries means positions 0 to 2.
     */
    private List<Fragment> fragments = new LinkedList<>();
    private final int[] icons = new int[]{
            R.drawable.tab_going,
            R.drawable.tab_maybe,
            R.drawable.tab_visited};
    private int[] backgrounds = new int[]{
            R.drawable.fragment_going_tab_selector,
            R.drawable.fragment_maybe_tab_selector,
            R.drawable.fragment_visited_tab_selector};
    private final List<String> titles = new LinkedList<>();
    private Context context;
    /**
     * These defaults are used when this is not the gold build or when the programme has no theme.
     */
    private String textColour = "#fff";
    private String primaryColor = "#000000";
    private String secondaryColor = "#000000";

    public MainViewPagerAdapter(FragmentManager fm, Context context, boolean showAttended) {
        super(fm);
        this.context = context;

        if(FestyventApplication.isGoldApp()){
            // In a gold build a sticky Programme must already have been posted before the adapter
            // is built.
            Theme theme = EventBus.getDefault().getStickyEvent(Programme.class).getTheme();
            if(theme != null){
                textColour = theme.getTextColour();
                primaryColor = theme.getPrimaryColour();
                secondaryColor = theme.getSecondaryColour();
            }
        }

        // create three fragments for three tabs
        Fragment frag1 = new MyEventsGoingFragment();

        // add some arguments so the fragment can tell the current layout number
        Bundle args1 = new Bundle();
        // The fragment reads this value back in refreshList to decide which list to load.
        args1.putInt("fragment_number", ServerUser.EventCategory.ATTENDING.getValue());
        frag1.setArguments(args1);

        Fragment frag2 = new MyEventsGoingFragment();
        Bundle args2 = new Bundle();
        args2.putInt("fragment_number", ServerUser.EventCategory.VIEWED.getValue());
        frag2.setArguments(args2);

        Fragment frag3 = new MyEventsGoingFragment();
        Bundle args3 = new Bundle();
        args3.putInt("fragment_number", ServerUser.EventCategory.ATTENDED.getValue());
        frag3.setArguments(args3);

        // add fragments to adapter
        fragments.add(frag1);
        titles.add("Going");
        fragments.add(frag2);
        titles.add("Viewed");
        fragments.add(frag3);
        titles.add("Attended");

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public String getTitle(int position) {
        return titles.get(position);
    }

    /**
     * ICON
     */
    @Override
    public int getImage(int position) {
        return icons[position];
    }

    @Override
    public String getOverrideIcon(int position) {
        return "";
    }

    @Override
    public String getType(int position) {
        return "MYEVENTS";
    }

    @Override
    public Drawable getBgn(int position) {
        if(FestyventApplication.isGoldApp()){
            // In the gold build every tab gets the same themed drawable, built from the secondary
            // and primary colours, whatever the position.
            return Utils.convertColorIntoBitmap(secondaryColor, primaryColor);
        }
        return context.getResources().getDrawable(backgrounds[position]);
    }

    @Override
    public String getTextColor() {
        return textColour;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
