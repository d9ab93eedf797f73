/*
 * Drives the vote module screen and a category's list against a server with three votes in two
 * nodes. The module shows both category names, the second category lists its two votes, and a row
 * opens the vote detail with its id and status. The second test follows the Timer thread the
 * module's header starts, which must exist only while the module is resumed. The static helpers
 * find the list layout and read rows and texts, and VoteDetailTest supplies j() and timers().
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.views.ListViewLayout;

import java.time.Duration;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

/** The vote module: its categories and latest votes, a category's votes, and a vote opened from them. */
@RunWith(RobolectricTestRunner.class)
public class VoteListTest {

    /**
     * Node 1 holds vote 1, and node 2 holds votes 2 and 3, the last with status end. The list for
     * node 2 should therefore have two rows, with vote 3 included.
     */
    static final String VOTES = VoteDetailTest.j("[{'id':'1','node_id':'1','title':'最美乡村','status_flag':'ing'},"
            + "{'id':'2','node_id':'2','title':'城市设施','status_flag':'ing'},"
            + "{'id':'3','node_id':'2','title':'建设满意度','status_flag':'end'}]");

    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void theModuleShowsTwoCategoriesAndTheirVotes() throws Exception {
        server = TestSupport.startServer("vote/votes", VOTES,
                "vote/list", VoteDetailTest.j("{'handler':'list','from':'vote/votes'}"),
                "vote/node", VoteDetailTest.j("[{'id':'1','name':'最美乡村'},{'id':'2','name':'城市建设'}]"));
        Bundle extra = new Bundle();
        extra.putString("sign", "vote");
        ActivityController<ModuleActivity> moduleScreen = Robolectric.buildActivity(ModuleActivity.class,
                new Intent().putExtra("extra", extra)).setup();
        Activity module = moduleScreen.get();
        // Advances the main looper so delayed work on the module screen has run before the texts
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> "城市建设".equals(text(module, R.id.vote_sort_text_2)));
        assertEquals("最美乡村", text(module, R.id.vote_sort_text_1));
        assertEquals("最美乡村", text(module, R.id.title));

        module.findViewById(R.id.vote_sort_layout_2).performClick();
        // The click only records the start; the test builds VoteListActivity from that intent
        // itself.
        Intent category = shadowOf(module).getNextStartedActivity();
        assertEquals(VoteListActivity.class.getName(), category.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(VoteListActivity.class, category).setup().get();
        waitFor(() -> adapterCount(list) == 2);
        View first = row(list, 0);
        assertEquals("城市设施", ((TextView) first.findViewById(R.id.vote_list_title)).getText().toString());
        assertEquals("建设满意度", ((TextView) row(list, 1).findViewById(R.id.vote_list_title)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(VoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getBundleExtra("extra").getString("id"));
        // isActive carries the row's status_flag, which is ing for vote 2.
        assertEquals("ing", detail.getBundleExtra("extra").getString("isActive"));
        // the module is closed, which stops its header's timer before the next test
        moduleScreen.pause().stop().destroy();
    }

    @Test
    public void theHeadersTimerRunsOnlyWhileTheModuleIsShown() throws Exception {
        server = TestSupport.startServer("vote/votes", VOTES,
                "vote/list", VoteDetailTest.j("{'handler':'list','from':'vote/votes'}"), "vote/node", "[]");
        Set<Thread> before = VoteDetailTest.timers();
        Bundle extra = new Bundle();
        extra.putString("sign", "vote");
        ActivityController<ModuleActivity> module = Robolectric.buildActivity(ModuleActivity.class,
                new Intent().putExtra("extra", extra)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A Timer thread missing from the snapshot shows that the header's timer is running.
        waitFor(() -> !before.containsAll(VoteDetailTest.timers()));
        assertFalse(before.containsAll(VoteDetailTest.timers()));

        module.pause().stop();
        waitFor(() -> before.containsAll(VoteDetailTest.timers()));
        assertTrue(before.containsAll(VoteDetailTest.timers()));
        module.start().resume();
        // Checked without waiting, so resuming must start the timer again at once.
        assertFalse(before.containsAll(VoteDetailTest.timers()));
        module.pause().stop().destroy();
    }

    static ListViewLayout layout(Activity screen) {
        View view = screen.findViewById(R.id.list_view_layout_list);
        // Walks up from the inner list to the nearest ListViewLayout; the screen must have one
        // above list_view_layout_list.
        while (!(view instanceof ListViewLayout)) {
            view = (View) view.getParent();
        }
        return (ListViewLayout) view;
    }

    static int adapterCount(Activity screen) {
        return layout(screen).getAdapter().getCount();
    }

    static View row(Activity screen, int position) {
        // Passing no convertView makes the adapter build a fresh row for the position.
        return layout(screen).getAdapter().getView(position, null, layout(screen).getListView());
    }

    static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        // An absent view reads as empty, so waitFor can poll before the layout is filled.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
