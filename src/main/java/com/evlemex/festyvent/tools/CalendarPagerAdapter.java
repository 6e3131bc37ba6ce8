/*
 * Pager adapter that shows one ItemCalendarView page for each event of a Programme and turns
 * clicks on those pages into activity launches. Each page is built in instantiateItem and given a
 * listener that looks up the clicked event by the position the view reports. A profile click opens
 * the event, a login screen or a locked-event screen, depending on the sticky ServerUser. A ticket
 * click opens the first ticket URL in a web view themed with the programme's colours.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.individualViews.ItemCalendarView;
import com.evlemex.festyvent.view.root.LockedEventActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;

public class CalendarPagerAdapter extends PagerAdapter {

    private Context context;
    private Programme programme;

    public CalendarPagerAdapter(Context context, Programme programme) {

        this.context = context;
        this.programme = programme;
    }

    @Override
    public int getCount() {

        // The page count follows the programme's event list, so that list must be non-null
        // whenever the pager asks.
        return this.programme.getEvents().size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Each page's object is the view itself, so the view returned by instantiateItem is
        // matched by identity.
        return view == (ItemCalendarView) object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemCalendarView calendarView = new ItemCalendarView(this.context);

        calendarView.setModel(programme, position);
        calendarView.setOnCalendarViewListener(new ItemCalendarView.OnCalendarClickListener() {
            @Override
            public void onClick(ItemCalendarView.CalendarViewAction action, int position) {

                // This position is the one the view passes to the callback, and it hides
                // instantiateItem's own position parameter.
                final Events events = programme.getEvents().get(position);

                switch (action) {

                    case PROFILE:

                        Intent intent;
                        final ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);

                        // Only locked events are checked. With no signed-in user, login opens; a
                        // user who is not attending gets LockedEventActivity. Any unlocked event,
                        // or a locked one the user attends, opens the event view.
                        if (events.isLockedEvent() && ( user == null || !user.isAttending(events) )) {

                            if (user == null) {

                                intent = new Intent(context, LoginUserActivity.class);

                            } else {

                                // The locked screen gets the id, thumbnail and name, but not the
                                // full image that EventViewActivity receives.
                                intent = new Intent(context, LockedEventActivity.class);
                                intent.putExtra("event_id", events.getUid());
                                intent.putExtra("event_thumbnail_image", events.getThumbnailImage());
                                intent.putExtra("event_name", events.getName());
                            }

                        } else {

                            intent = new Intent(context, EventViewActivity.class);
                            intent.putExtra("event_id", events.getUid());
                            intent.putExtra("event_thumbnail_image", events.getThumbnailImage());
                            intent.putExtra("event_image", events.getImage());
                            intent.putExtra("event_name", events.getName());

                        }

                        // the event opens below the root's level, as the app's other ways into an event post it
                        EventBus.getDefault().postSticky(new com.evlemex.festyvent.tools.bus.ApplicationLevel(false));
                        context.startActivity(intent);
                        break;

                    case TICKETS:

                        // When there are several ticket URLs only the first is opened; an empty
                        // list makes the click do nothing.
                        if(events.getTicketUrls().size() > 0) {

                            Intent webIntent = new Intent(context, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url_link", events.getTicketUrls().get(0));
                            bundle.putString("url_name", "Tickets");
                            bundle.putString("primaryColor", programme.getTheme().getPrimaryColour());
                            bundle.putString("textColor", programme.getTheme().getTextColour());
                            webIntent.putExtras(bundle);
                            context.startActivity(webIntent);
                        }
                        break;
                }
            }
        });
        container.addView(calendarView);

        return calendarView;
    }
    /**
     * The container is cast to ViewPager, so this adapter must only be attached to a ViewPager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((ItemCalendarView) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page from
        // the programme instead of keeping the existing views.
        return POSITION_NONE;
    }
}
