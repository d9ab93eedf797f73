/*
 * Tests the coach timetable list, which shows 20 rows a page. The footer's more view loads the
 * next page until the last page, and a failed load shows the failure view, whose tap loads again.
 * The server is seeded with a spec at trip/coaches that reads the array built by coaches(). open()
 * starts the timetable screen with its route extras and finds its ListViewLayout.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.find;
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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** A paged list (the coach timetable, 20 rows a page): the "more" footer and the failure view. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsListPagingTest {

    /**
     * Spec that serves trip/coach_timetable through the timetable handler.
     */
    private static final String SPEC = "{\"handler\":\"timetable\",\"from\":\"trip/coach_timetable\"}";

    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void theFooterLoadsTheNextPageUntilTheLast() throws Exception {
        // 45 coaches make pages of 20, 20 and 5.
        server = TestSupport.startServer("trip/coaches", SPEC, "trip/coach_timetable", coaches(45));
        ListViewLayout list = open();
        waitFor(() -> list.getAdapter().getCount() == 20);

        View more = list.getListView().findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor(() -> list.getAdapter().getCount() == 40);
        more.performClick();
        // The second tap adds the final 5 rows, reaching 45.
        waitFor(() -> list.getAdapter().getCount() == 45);

        View last = list.getAdapter().getView(44, null, list.getListView());
        // Bus codes run from K0 to K44, so the last row is K44.
        assertEquals("K44", ((TextView) last.findViewById(R.id.tvCoachNumber)).getText().toString());
        // After the last page, the footer's more view is hidden.
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheFailureViewWhoseTapLoadsAgain() throws Exception {
        server = TestSupport.startServer();
        ListViewLayout list = open();
        waitFor(() -> list.getmFailureLayout().getVisibility() == View.VISIBLE);

        // Files.write does not create directories, so the parent is made first; the files go into
        // the running server's store without a restart.
        server.store().file("trip/coaches").getParentFile().mkdirs();
        Files.write(server.store().file("trip/coaches").toPath(), SPEC.getBytes(StandardCharsets.UTF_8));
        Files.write(server.store().file("trip/coach_timetable").toPath(), coaches(3).getBytes(StandardCharsets.UTF_8));
        // Tapping the failure view loads again and now finds three coaches.
        list.getmFailureLayout().performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals(View.GONE, list.getmFailureLayout().getVisibility());
    }

    private static ListViewLayout open() {
        Intent intent = new Intent().putExtra("sign", "trip").putExtra("rst_name", "韶关").putExtra("dst_name", "广州")
                .putExtra("drive_date", "2016-3-5").putExtra("title", "客运").putExtra("en", "coach");
        Activity screen = Robolectric.buildActivity(CoachDetailActivity.class, intent).setup().get();
        // 600 ms of main-looper time lets the screen build its list before it is searched for.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        return find(screen.getWindow().getDecorView(), ListViewLayout.class);
    }

    /**
     * Builds a JSON array of n coaches that differ only in busCode, K0 to K(n-1); a comma goes
     * before every entry but the first, and n = 0 gives [].
     */
    private static String coaches(int n) throws Exception {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "" : ",").append("{\"en\":\"coach\",\"rst_name\":\"韶关\",\"dst_name\":\"广州\",")
                    .append("\"startStation\":\"韶关汽车站\",\"terminalStation\":\"广州\",\"busLevel\":\"大型\",")
                    .append("\"departTime\":\"07:30\",\"arriveTime\":\"10:30\",\"busCode\":\"K").append(i).append("\",")
                    .append("\"fullPrice\":\"85\",\"remainTickets\":\"12\",\"passedFontColor\":\"333333\"}");
        }
        return sb.append("]").toString();
    }
}
