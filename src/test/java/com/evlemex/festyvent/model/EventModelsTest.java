/*
 * Parses fixed JSON with a Gson set to the backend's millisecond timestamp format and checks the
 * model methods: lineup days, stage ordering, artist and lineup lookup, a user's attending state,
 * theme tabs and menu labels, and the links between programmes, platinums and events. Tests that
 * depend on the shown event's theme post the parsed SingleEvent as a sticky event first, and
 * tearDown clears the bus afterwards.
 */
package com.evlemex.festyvent.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The event, programme and platinum JSON the backend sends, and what the screens read from them. */
@RunWith(RobolectricTestRunner.class)
public class EventModelsTest {

    /**
     * The pattern reads timestamps down to milliseconds, and the trailing Z is a quoted literal in
     * it.
     */
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

    /**
     * Each stage has one lineup, on different days with a day between them. The Zeta stage has
     * order 1, so its order and the alphabet disagree. The tab config and the TIMES tab's details
     * are listed out of position order, and performance 100 with artist 5 appears in both lineups.
     */
    static final String EVENT = """
        {"uid":"7","name":"Summer Fest","tz":"UTC",
         "officialStart":"2026-07-10T10:00:00.000Z","officialEnd":"2026-07-12T23:00:00.000Z",
         "theme":{"hoursPastMidnight":0,
           "menuOverrides":[{"menu":"MAP","label":"Site map"}],
           "tabConfig":[{"tabType":"TIMES","label":"Lineup","position":2,
                          "tabDetails":[{"position":3,"title":"c"},{"position":1,"title":"a"}]},
                        {"tabType":"TIMELINE","label":"News","position":1}]},
         "performances":[{"id":100,"name":"The Band","urls":[],
           "artists":[{"primary":true,"artist":{"id":5,"name":"Singer","priority":1}}]}],
         "areas":[
           {"id":1,"name":"Zeta stage","order":1,"lineup":[
              {"id":11,"uidString":"l11","startTime":"2026-07-12T20:00:00.000Z","length":60,
               "performance":{"id":100,"name":"The Band","urls":[],"artists":[{"primary":true,"artist":{"id":5,"name":"Singer"}}]}}]},
           {"id":2,"name":"Alpha tent","order":2,"lineup":[
              {"id":12,"uidString":"l12","startTime":"2026-07-10T18:00:00.000Z","length":45,
               "performance":{"id":100,"name":"The Band","urls":[],"artists":[{"primary":true,"artist":{"id":5,"name":"Singer"}}]}}]}]}
        """;

    @After
    public void tearDown() {
        AppLauncher.resetBus();
    }

    private static SingleEvent event() {
        // Parses a fresh object on every call, so changes one test makes, such as setting app
        // settings, stay within that test.
        return GSON.fromJson(EVENT, SingleEvent.class);
    }

    /** The event as the one shown: its days and stage order read the shown event's theme from the bus. */
    private static SingleEvent shown() {
        SingleEvent event = event();
        EventBus.getDefault().postSticky(event);
        return event;
    }

    @Test
    public void eventDaysAreTheDaysWithPerformances() {
        SingleEvent event = shown();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));

        List<String> days = new ArrayList<>();
        // The day between the two performances has no lineup, so only the two days that have one
        // come back, earliest first.
        for (Date d : event.getUniqueLineupDays(null, false, null)) {
            days.add(day.format(d));
        }
        assertEquals(List.of("2026-07-10", "2026-07-12"), days);
    }

    @Test
    public void stagesFollowTheirOrderUnlessAlphabeticalIsConfigured() {
        SingleEvent event = shown();
        // No app settings are set yet, so the alphabetical flag is off and the order field
        // decides: the Zeta stage has order 1.
        assertFalse(FestyventApplication.sortLineUpAlphabetical());
        assertEquals("Zeta stage", event.getAreasSorted().get(0).getName());

        // The setting is JSON text on the theme; once it turns the flag on, Alpha tent sorts ahead
        // of Zeta stage by name.
        event.getTheme().setAppSettings("{\"sortLineUpAlphabetical\":true}");
        assertEquals("Alpha tent", event.getAreasSorted().get(0).getName());
    }

    @Test
    public void artistsAreFoundWithTheirPerformances() {
        SingleEvent event = event();
        assertEquals("Singer", event.getArtist(5).getName());
        assertNull(event.getArtist(6));
        // Both lineups hold performance 100, whose primary artist is 5, so both are returned.
        assertEquals(2, event.getLineupsForArtist(event.getArtist(5)).size());
        // A lineup taken from the first area must map back to that same area.
        Lineup first = event.getAreas().get(0).getLineup().get(0);
        Areas area = event.getAreaForLineup(first);
        assertEquals("Zeta stage", area.getName());
    }

    @Test
    public void attendingStateFollowsTheUsersFavourites() {
        SingleEvent event = event();
        Lineup late = event.getAreas().get(0).getLineup().get(0);
        Lineup early = event.getAreas().get(1).getLineup().get(0);
        // The user flags lineup l11 as attended and attends event 7; as the asserts show, lineups
        // match on uidString and events on uid.
        ServerUser user = GSON.fromJson("{\"flaggedAsAttending\":[{\"uidString\":\"l11\"}],\"attending\":[{\"uid\":\"7\"}]}",
                ServerUser.class);

        assertTrue(user.isAttending(late));
        assertFalse(user.isAttending(early));
        assertTrue(user.isAttending(event));
        // The boolean picks the flagged lineups when true and the other lineups of the event when
        // false.
        assertEquals(List.of(late), user.getAttendingLineups(event, true));
        assertEquals(List.of(early), user.getAttendingLineups(event, false));
    }

    @Test
    public void tabsAndMenusComeFromTheTheme() {
        SingleEvent event = event();
        List<TabOverride> tabs = event.getTheme().getTabConfig();
        // TIMELINE has position 1 and TIMES has position 2, so the list comes back sorted by
        // position rather than in JSON order. The TIMES details are sorted too, which puts the
        // position 1 detail, titled a, first.
        assertEquals("TIMELINE", tabs.get(0).getTabType());
        assertEquals("a", tabs.get(1).getTabDetails().get(0).getTitle());
        // The lookup ignores case, since map finds the MAP override; a menu without an override
        // gives null.
        assertEquals("Site map", event.getTheme().getMenuOverrideLabel("map"));
        assertNull(event.getTheme().getMenuOverrideLabel("CAMERA"));
    }

    @Test
    public void programmeAndPlatinumLinkTheirEvents() {
        Programme programme = GSON.fromJson("""
            {"uid":"3","name":"Tour","events":[{"uid":"7","name":"Summer Fest"},{"uid":"8","name":"Winter Fest"}],
             "artists":[{"id":5,"name":"Singer","eventIds":[8]},{"id":5,"name":"Singer"},{"id":4,"name":"Alto","priority":0}]}
            """, Programme.class);
        // Artist 5 is listed twice, so the three entries give two distinct artists.
        assertEquals(2, programme.getAllArtists(false).size());
        // For artist 5 the first attendable object is event 8, the event its eventIds names.
        assertEquals("8", ((com.evlemex.festyvent.model.search.Events)
                programme.getAttendableObjects(programme.getArtist(5)).get(0)).getUid());

        Platinum platinum = GSON.fromJson("""
            {"uid":1,"name":"All festivals","programmes":[{"uid":3,"uidString":"3","events":[{"uid":"7"}]}]}
            """, Platinum.class);
        // Membership compares event uid strings: 7 is listed in the programme and 8 is not.
        assertTrue(platinum.getProgrammes().get(0).conteinEventWithId("7"));
        assertFalse(platinum.getProgrammes().get(0).conteinEventWithId("8"));
    }
}
