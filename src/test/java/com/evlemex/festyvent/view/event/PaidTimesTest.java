/*
 * Opens event 102's Line-up tab and checks its paid-times gate against BillingService's static
 * OWNED_SKUS and BUY_REQUESTS lists. With nothing owned, the line-up shows names but no hours, the
 * unlock popup offers the SKU with its price, and its button records one buy request. With the SKU
 * owned beforehand, the hour shows and the popup is gone. tearDown empties both lists and resets
 * the bus, since static state would otherwise carry into the next test.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.android.vending.billing.BillingService;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** Event 102's Quay Stage shows its times only to those who bought them (billing stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PaidTimesTest extends BackendTest {

    @After
    public void tearDown() {
        BillingService.OWNED_SKUS.clear();
        BillingService.BUY_REQUESTS.clear();
        AppLauncher.resetBus();
    }

    @Test
    public void unpaidTimesStayHiddenAndTheBuyStarts() throws Exception {
        View tab = quayStage();
        View lineup = tab.findViewById(R.id.fragment_locations_expandable_list);
        assertEquals(List.of("Deep Tide"), EventTabsTest.texts(lineup, R.id.locations_list_item_title));
        // While the SKU isn't owned, no hour text is found at all.
        assertEquals(List.of(), EventTabsTest.texts(lineup, R.id.locations_list_item_hour));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.unlock_popup).getVisibility());
        // The button's label joins the SKU name with its price.
        assertEquals("Sku show times €0.99", EventTabsTest.text(tab, R.id.unlock_popup_button));

        tab.findViewById(R.id.unlock_popup_button).performClick();
        AppLauncher.settle(1000);
        // The click records exactly one request, for the same SKU the button named.
        assertEquals(List.of("Sku show times"), BillingService.BUY_REQUESTS);
    }

    @Test
    public void paidTimesShow() throws Exception {
        // Owned before the screen opens, so the tab sees it from its first check.
        BillingService.OWNED_SKUS.add("Sku show times");
        View tab = quayStage();
        // The single performance's hour now shows.
        assertEquals(List.of("8:00PM"), EventTabsTest.texts(tab.findViewById(R.id.fragment_locations_expandable_list), R.id.locations_list_item_hour));
        assertEquals(View.GONE, tab.findViewById(R.id.unlock_popup).getVisibility());
    }

    private static View quayStage() throws Exception {
        EventViewActivity activity = EventScreen.open("102");
        return EventScreen.tab(activity, "Line-up"); // its only stage opens at once
    }
}
