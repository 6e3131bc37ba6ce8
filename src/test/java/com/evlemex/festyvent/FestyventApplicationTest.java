/*
 * Posts a sticky SingleEvent whose start and end are set relative to now, with its GPS and beacon
 * switches, then reads the delays FestyventApplication derives from it. tearDown clears the bus so
 * each test's event stays its own. The last test checks the platinum and gold build flags.
 */
package com.evlemex.festyvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evlemex.festyvent.model.event.SingleEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Location and beacon tracking follow the dates and switches of the event shown. */
@RunWith(RobolectricTestRunner.class)
public class FestyventApplicationTest {

    /**
     * One hour in milliseconds, the unit of both the event offsets and the returned delays.
     */
    private static final long HOUR = 3600 * 1000;

    @After
    public void tearDown() {
        AppLauncher.resetBus();
    }

    /**
     * Offsets are milliseconds from the current time, so negative values put the start or end in
     * the past.
     */
    private static void event(long startFromNow, long endFromNow, boolean gps, boolean beacons) {
        long now = System.currentTimeMillis();
        SingleEvent event = new SingleEvent();
        event.setOfficialStart(new Date(now + startFromNow));
        event.setOfficialEnd(new Date(now + endFromNow));
        event.setGpsActive(gps);
        event.setBeaconsActive(beacons);
        EventBus.getDefault().postSticky(event);
    }

    @Test
    public void trackingWaitsForTheEventToStart() {
        event(HOUR, 3 * HOUR, true, false);
        long delay = FestyventApplication.delayUntilLocationActive();
        // The start is an hour ahead, so the delay is at most an hour and just under it; the
        // one-minute slack covers the time between posting the event and reading the delay.
        assertTrue(delay > HOUR - 60000 && delay <= HOUR);
        assertTrue(FestyventApplication.delayUntilLocationInactive() > 2 * HOUR);
        // With beacons switched off, the activation delay is -1 and the deactivation delay is 0.
        assertEquals(-1, FestyventApplication.delayUntilBeaconsActive());
        assertEquals(0, FestyventApplication.delayUntilBeaconInactive());
    }

    @Test
    public void trackingRunsDuringTheEventOnly() {
        event(-HOUR, HOUR, true, true);
        assertEquals(0, FestyventApplication.delayUntilLocationActive());
        assertTrue(FestyventApplication.shouldBeaconFindingStart());

        // Posting again replaces the sticky event; this event ended an hour ago, so location never
        // activates (-1) and beacons stop at once (0).
        event(-3 * HOUR, -HOUR, true, true);
        assertEquals(-1, FestyventApplication.delayUntilLocationActive());
        assertEquals(0, FestyventApplication.delayUntilBeaconInactive());
        assertFalse(FestyventApplication.shouldBeaconFindingStart());
    }

    @Test
    public void aPlatinumBuildOpensProgrammesAsGold() {
        assertTrue(FestyventApplication.isPlatinumApp());
        assertFalse(FestyventApplication.isGoldApp());
        FestyventApplication.setGold(true);
        assertTrue(FestyventApplication.isGoldApp());
        // Sets gold back to false so the state this test changed does not carry into other tests.
        FestyventApplication.setGold(false);
    }
}
