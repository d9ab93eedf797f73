/*
 * Checks the airport board screen, whose tabs each own a list page that loads when its tab is
 * shown. The board data is split so that the departures tab lists the two flights leaving HSC and
 * the arrivals tab lists the one coming in. The test waits for the first page, taps the other tab
 * by its title, and reads flight numbers through flights(), while page() finds a list by its tab's
 * title.
 */
package com.zenbefen.android.factory;

import static android.os.Looper.getMainLooper;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** Tabs over pages (the airport board: departures and arrivals): a tapped tab turns to its page, which loads. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTabPagerTest {

    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void tappingATabShowsAndLoadsItsPage() throws Exception {
        // Two flights leave HSC (CZ3325, MU5478) and one arrives there (CZ3326).
        server = TestSupport.startServer(
                "trip/flight_board", "{\"handler\":\"timetable\",\"from\":\"trip/board\"}",
                "trip/board", "[" + flight("CZ3325", "HSC", "PEK") + "," + flight("CZ3326", "PEK", "HSC") + ","
                        + flight("MU5478", "HSC", "SHA") + "]");
        Activity screen = Robolectric.buildActivity(AirportQuickDetailActivity.class, new Intent().putExtra("sign", "trip"))
                .setup().get();
        // 1100 ms lets the screen set up its tabs and start loading the first page.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        ListViewLayout departures = page(screen, "国内出发");
        waitFor(() -> departures.getAdapter().getCount() == 2);

        TestSupport.findText(screen.getWindow().getDecorView(), "国内到达").performClick();
        // The arrivals page is checked only after its tab is tapped; 600 ms lets the pager turn
        // before the page is searched for.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        ListViewLayout arrivals = page(screen, "国内到达");
        waitFor(() -> arrivals.getAdapter().getCount() == 1);

        assertEquals(Arrays.asList("CZ3326"), flights(arrivals));
        // The departures page keeps its rows after the switch.
        assertEquals(Arrays.asList("CZ3325", "MU5478"), flights(departures));
    }

    private static String flight(String no, String from, String to) {
        // Builds one board entry in which only the flight number and the two airport codes vary.
        return "{\"FlightNo\":\"" + no + "\",\"DepartAirportCode\":\"" + from + "\",\"ArriveAirportCode\":\"" + to + "\","
                + "\"PlanDepartTime\":\"09:30\",\"PlanArriveTime\":\"12:45\",\"StatusRemark\":\"计划\","
                + "\"StatusRemarkColor\":\"1e88e5\",\"passedFontColor\":\"333333\"}";
    }

    private static List<String> flights(ListViewLayout list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated afresh, with no view reuse.
            View row = list.getAdapter().getView(i, null, list.getListView());
            out.add(((TextView) row.findViewById(R.id.airport_item_flight)).getText().toString());
        }
        return out;
    }

    /** The page (list) of the tab with this title. */
    private static ListViewLayout page(Activity screen, String title) {
        return TestSupport.find(screen.getWindow().getDecorView(), ListViewLayout.class,
                list -> title.equals(list.getTab().getTitle()));
    }

}
