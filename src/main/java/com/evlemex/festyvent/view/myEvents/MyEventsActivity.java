/*
 * Hosts the portrait-only "My events" screen: a toolbar with a back arrow, a ViewPager filled by
 * MainViewPagerAdapter, and a TabPageIndicator bound to the pager. In the gold build, the action
 * bar, title and back arrow take the sticky Programme's theme colours once at creation. Otherwise
 * the action bar colour follows the pager, switching between three fixed colours as pages scroll.
 * Pressing home behaves like the back button.
 */
package com.evlemex.festyvent.view.myEvents;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.TabPageIndicator;
import com.evlemex.festyvent.tools.Text;

import org.greenrobot.eventbus.EventBus;

public class MyEventsActivity extends AppCompatActivity{

    private Text topBarTitle;
    private Toolbar mToolbar;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_myevents);
        context = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title is hidden because the custom Text view in the toolbar shows the title
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        topBarTitle = (Text)findViewById(R.id.actionBarTitle);
        topBarTitle.setText(getString(R.string.my_events));

        ViewPager vp = (ViewPager) findViewById(R.id.pager);
        vp.setAdapter(new MainViewPagerAdapter(getSupportFragmentManager(), context, false));

        final TabPageIndicator iconIndicator = (TabPageIndicator) findViewById(R.id.titlePageIndicator);
        iconIndicator.setViewPager(vp);

        // These three colours are indexed by page position in the scroll listener, in tab order:
        // going, viewed, attended.
        int oceanColor = getResources().getColor(R.color.OCEAN);
        int sunColor = getResources().getColor(R.color.SUN);
        int seaColor = getResources().getColor(R.color.SEA);

        if(FestyventApplication.isGoldApp()){
            //Default colours for the action bar and title text
            int actionBarColor = getResources().getColor(R.color.PINK);
            int titleColor = getResources().getColor(R.color.WHITE);

            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);

            // Theme colours replace the defaults only when a programme with a primary colour
            // exists. Each parse is guarded on its own, so a malformed or missing text colour
            // keeps white while a valid primary colour still applies.
            if(programme != null && programme.getTheme() != null && programme.getTheme().getPrimaryColour() != null){

                try{
                    actionBarColor = Color.parseColor(programme.getTheme().getPrimaryColour());
                }catch (Exception e){}
                try{
                    titleColor = Color.parseColor(programme.getTheme().getTextColour());
                }catch (Exception e){}
            }

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(actionBarColor));
            topBarTitle.setTextColor(titleColor);

            // The back arrow is tinted with the title colour so it matches the text on the themed
            // bar.
            Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
            drawable.setColorFilter(titleColor, PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        final int[] colors = new int[] {oceanColor, sunColor, seaColor};

        vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The position is the leftmost visible page. Swiping from page 0 to page 1 keeps
                // the ocean colour until page 1 fully covers the screen, then switches to sun. The
                // gold build skips this so its themed colour stays.
                if(!FestyventApplication.isGoldApp()) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(colors[position]));
                }
                // The indicator is updated on every scroll callback, not only when a page is
                // selected.
                iconIndicator.setCurrentItem(position);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, the toolbar's up arrow, acts as back, and the call still falls through to the
        // superclass.
        if(item.getItemId() == android.R.id.home){
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
