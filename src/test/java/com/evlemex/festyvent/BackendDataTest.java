package com.evlemex.festyvent;

import static com.evlemex.festyvent.tools.net.CacheManagerTest.await;
import static org.junit.Assert.assertEquals;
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
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/** The data the app asks its backend for, from the start on, through the app's own cache. */
@RunWith(RobolectricTestRunner.class)
public class BackendDataTest {

    private static BackendServer backend;
    private final List<SingleEvent> eventsPosted = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startBackend() {
        backend = AppLauncher.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public void onEvent(SingleEvent event) {
        eventsPosted.add(event);
    }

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
        assertEquals("Riverside Festival", sticky(SingleEvent.class).getName());
        Thread.sleep(500);
        int fetched = distinct(eventsPosted);

        // the cached copy is posted; the server's 304 adds no other
        EventBus.getDefault().post(new EventRequest("101"));
        await(() -> distinct(eventsPosted) == fetched + 1);
        Thread.sleep(500);
        assertEquals(fetched + 1, distinct(eventsPosted));
        assertEquals("Riverside Festival", sticky(SingleEvent.class).getName());
    }

    private static int distinct(List<SingleEvent> events) {
        java.util.Set<SingleEvent> set = Collections.newSetFromMap(new IdentityHashMap<SingleEvent, Boolean>());
        set.addAll(events);
        return set.size();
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
