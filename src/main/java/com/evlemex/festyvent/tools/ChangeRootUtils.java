/*
 * Picks and opens the screen for a tapped event. A locked event goes to the login screen when no
 * user is signed in, and to the locked-event screen when the signed-in user is not attending it.
 * Any other event goes to the full event view. Before launching, it posts a sticky
 * ApplicationLevel(false). In a non-gold app that has a sticky Platinum, it also chooses a
 * programme id, stores it in StaticDataBuildInfo, sets the gold flag and posts a sticky
 * ProgrammeRequest. The current user and the Platinum are both read from EventBus sticky events.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.Intent;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.platinum.PlatinumProgramme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.root.LockedEventActivity;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.evlemex.festyvent.view.user.LoginUserActivity;

import org.greenrobot.eventbus.EventBus;

public class ChangeRootUtils {

    public static void changeToSilver(Context context, Events event) {
        ServerUser serverUser = EventBus.getDefault().getStickyEvent(ServerUser.class);

        Intent eventActivityIntent;
        // A locked event opens normally only for a signed-in user who attends it; the null test
        // comes first so isAttending is never called on a null user.
        if (event.isLockedEvent() && (serverUser == null || !serverUser.isAttending(event))) {
            if (serverUser == null) {
                eventActivityIntent = new Intent(context, LoginUserActivity.class);
            } else {
                // The locked screen gets the id, thumbnail and name but not the full image, which
                // only the event view receives.
                eventActivityIntent = new Intent(context, LockedEventActivity.class);
                eventActivityIntent.putExtra("event_id", event.getUid());
                eventActivityIntent.putExtra("event_thumbnail_image", event.getThumbnailImage());
                eventActivityIntent.putExtra("event_name", event.getName());
            }
        } else {
            eventActivityIntent = new Intent(context, EventViewActivity.class);
            eventActivityIntent.putExtra("event_id", event.getUid());
            eventActivityIntent.putExtra("event_thumbnail_image", event.getThumbnailImage());
            eventActivityIntent.putExtra("event_image", event.getImage());
            eventActivityIntent.putExtra("event_name", event.getName());
        }

        EventBus.getDefault().postSticky(new ApplicationLevel(false));

        if (!FestyventApplication.isGoldApp()) {
            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

            if (platinum != null) {
                // the platinum's programme listing the event, else the event's own programme
                String id = String.valueOf(event.getProgrammes().get(0));
                // The loop has no break, so if several programmes contain the event, the last one
                // in the list sets the id.
                for (PlatinumProgramme programme : platinum.getProgrammes()) {
                    if (programme.containsEvent(event)) {
                        id = programme.getUidString();
                    }
                }
                StaticDataBuildInfo buildInfo = StaticDataBuildInfo.getInstance(context);
                buildInfo.setProgrammeId(id);
                FestyventApplication.setGold(true);
                // Sticky posting keeps the request available to subscribers that register after
                // this call, such as ones in the activity about to start.
                EventBus.getDefault().postSticky(new ProgrammeRequest(id));
            }
        }

        // Started last, so every sticky event above is already posted when the new activity
        // begins.
        context.startActivity(eventActivityIntent);
    }
}
