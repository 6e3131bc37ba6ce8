package com.evlemex.festyvent;

import static com.evlemex.festyvent.tools.net.CacheManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.search.EventSearchUpcoming;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.search.SuggestedEvent;
import com.evlemex.festyvent.model.search.Tags;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.EventRequestFailed;
import com.evlemex.festyvent.tools.bus.SearchRequest;
import com.evlemex.festyvent.tools.bus.TagRequest;
import com.evlemex.festyvent.tools.bus.UserSuggest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/** The data the app asks its backend for, from the start on, through the app's own cache. */
@RunWith(RobolectricTestRunner.class)
public class BackendDataTest extends BackendTest {

    private static <T> T sticky(Class<T> type) throws InterruptedException {
        await(() -> EventBus.getDefault().getStickyEvent(type) != null);
        return EventBus.getDefault().getStickyEvent(type);
    }

    private static List<String> names(List<Events> events) {
        List<String> names = new ArrayList<>();
        for (Events e : events) {
            names.add(e.getName());
        }
        return names;
    }

    @Test
    public void theStartLoadsThePlatinumAndItsProgrammes() throws Exception {
        Platinum platinum = sticky(Platinum.class);
        assertEquals(2, platinum.getProgrammes().size());
        assertTrue(platinum.getProgrammes().get(0).getEvents().size() > 1);
    }

    @Test
    public void searchFindsMatchingEventsAndOtherwiseTheUpcomingOnes() throws Exception {
        EventBus.getDefault().post(new SearchRequest("frost"));
        await(() -> EventBus.getDefault().getStickyEvent(EventSearchUpcoming.class) != null
                && EventBus.getDefault().getStickyEvent(EventSearchUpcoming.class).getEvents().size() == 1);
        assertEquals(List.of("Frost Fest"), names(sticky(EventSearchUpcoming.class).getEvents()));

        EventBus.getDefault().post(new SearchRequest());
        await(() -> sticky(EventSearchUpcoming.class).getEvents().size() > 1);
        List<String> upcoming = names(EventBus.getDefault().getStickyEvent(EventSearchUpcoming.class).getEvents());
        assertTrue(upcoming.contains("Riverside Festival"));
        assertTrue(!upcoming.contains("Old Town Jazz Evening"));
    }

    @Test
    public void tagsThenATagSearch() throws Exception {
        EventBus.getDefault().post(new TagRequest());
        Tags tags = sticky(Tags.class);
        assertEquals("Winter", tags.get(5).getLabel());

        EventBus.getDefault().post(new SearchRequest(tags.get(5)));
        await(() -> names(sticky(EventSearchUpcoming.class).getEvents()).contains("Frost Fest"));
        assertTrue(!names(EventBus.getDefault().getStickyEvent(EventSearchUpcoming.class).getEvents()).contains("Riverside Festival"));
    }

    @Test
    public void anEventIsCachedAndKeptWhenUnchanged() throws Exception {
        EventBus.getDefault().post(new EventRequest("101"));
        SingleEvent fetched = sticky(SingleEvent.class);
        assertEquals("Riverside Festival", fetched.getName());

        // the cached copy is posted, and the server's 304 keeps it
        EventBus.getDefault().post(new EventRequest("101"));
        await(() -> sticky(SingleEvent.class) != fetched);
        SingleEvent cached = sticky(SingleEvent.class);
        Thread.sleep(1000);
        assertSame(cached, sticky(SingleEvent.class));
        assertEquals("Riverside Festival", cached.getName());
    }

    @Test
    public void anUnknownEventFails() throws Exception {
        EventBus.getDefault().post(new EventRequest("999"));
        assertEquals("999", sticky(EventRequestFailed.class).eventId);
    }

    @Test
    public void suggestionsAreTheFeaturedEvents() throws Exception {
        EventBus.getDefault().post(new UserSuggest());
        assertTrue(names(sticky(SuggestedEvent.class).getEvents()).containsAll(List.of("Riverside Festival", "Frost Fest")));
    }
}
