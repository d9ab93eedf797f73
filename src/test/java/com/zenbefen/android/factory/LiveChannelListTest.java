/*
 * Robolectric tests for the radio module's channel list, which start ModuleActivity with sign
 * "radio" against a local ContentServer that serves node and channel JSON, wait for the list to
 * fill, then check the drawn rows and the screen a tap starts. The static helpers until, text and
 * j are shared with LiveInteractiveTest, which also reuses CHANNELS.
 * LiveTypeTwoAdapter.play_position is static state that a tap writes, so tearDown puts it back
 * after each test.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.LiveTypeTwoAdapter;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** The radio module's channel list (module "radio"): the channels of the first column tab, a tap opens the channel. */
@RunWith(RobolectricTestRunner.class)
public class LiveChannelListTest {

    /**
     * Written with single quotes and passed through j before serving; both nodes are audio only.
     */
    static final String NODES = "[{'id':'1','name':'新闻','audio_only':'1'},{'id':'2','name':'音乐','audio_only':'1'}]";

    /**
     * Four channels: node 1 holds channels 1 and 2, node 2 holds channel 3, and channel 4 is a TV
     * channel (audio_only 0) on node 3, which NODES does not list; LiveInteractiveTest reads
     * channel 4's name, programme and stream URL from here.
     */
    static final String CHANNELS = "[{'id':'1','channel_id':'1','node_id':'1','audio_only':'1','name':'韶关新闻广播',"
            + "'cur_program':{'start_time':'07:00','program':'新闻早高峰'},'m3u8':'http://127.0.0.1:18765/live/1.m3u8',"
            + "'save_time':'72','brief':'本地新闻'},"
            + "{'id':'2','channel_id':'2','node_id':'1','audio_only':'1','name':'韶关交通广播',"
            + "'cur_program':{'start_time':'07:30','program':'路况直通车'},'m3u8':'http://127.0.0.1:18765/live/2.m3u8',"
            + "'save_time':'72'},"
            + "{'id':'3','channel_id':'3','node_id':'2','audio_only':'1','name':'韶关音乐广播',"
            + "'cur_program':{'start_time':'08:00','program':'音乐早餐'},'m3u8':'http://127.0.0.1:18765/live/3.m3u8'},"
            + "{'id':'4','channel_id':'4','node_id':'3','audio_only':'0','name':'韶关新闻综合','aspect':'16:9',"
            + "'cur_program':{'start_time':'19:00','program':'韶关新闻联播'},'m3u8':'http://127.0.0.1:18765/live/4.m3u8',"
            + "'snap':'','brief':'新闻综合频道'}]";

    /**
     * Started fresh in each test and stopped in tearDown.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        // The field is static, so without this reset the position set by one test's tap would
        // still be there in the next test run in the same JVM.
        LiveTypeTwoAdapter.play_position = -1;
        TestSupport.stop(server);
    }

    @Test
    public void theColumnsChannelsShowAndATapOpensTheConfiguredAudioScreen() throws Exception {
        // Arguments alternate path and JSON; live/channel gets a handler spec instead of fixed
        // data, naming list as the handler and live/channels as its source.
        server = TestSupport.startServer("live/channel_node", j(NODES), "live/channels", j(CHANNELS),
                "live/channel", j("{'handler':'list','from':'live/channels'}"));
        Bundle extra = new Bundle();
        // The sign selects which module configuration ModuleActivity builds.
        extra.putString("sign", "radio");
        Activity activity = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("extra", extra))
                .setup().get();
        // Rows arrive asynchronously, so this polls; find is called twice because the first call
        // may return null before the list is inflated.
        until(() -> find(activity.getWindow().getDecorView(), ListViewLayout.class) != null
                && find(activity.getWindow().getDecorView(), ListViewLayout.class).getAdapter().getCount() > 0);

        ListViewLayout list = find(activity.getWindow().getDecorView(), ListViewLayout.class);
        LiveTypeTwoAdapter adapter = (LiveTypeTwoAdapter) list.getAdapter();
        // 2, not 4: only channels 1 and 2 belong to node 1, the first column tab.
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter inflate a new row for position 1, which is channel
        // 2.
        View row = adapter.getView(1, null, (ViewGroup) list.getListView());
        assertEquals("韶关交通广播", text(row, R.id.live_list_item_name));
        assertEquals("路况直通车", text(row, R.id.live_list_item_current_program));
        // The time shown is cur_program's start_time, not a time of the channel itself.
        assertEquals("07:30", text(row, R.id.live_list_item_time_content));

        row.findViewById(R.id.live_list_item_main_layout).performClick();
        // The start may happen in posted work, so the looper is run until an intent is waiting.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveAudioDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen is given the channel's id, "2" for the tapped row.
        assertEquals("2", started.getBundleExtra("extra").getString("id"));
        // The tap records the tapped row's position, here 1.
        assertEquals(1, LiveTypeTwoAdapter.play_position);
    }

    @Test
    public void aRowDrawnAgainLeavesTheIconSizeOfTheOtherRows() throws Exception {
        // a module configured for every channel, whose news column holds a TV channel too
        Map<String, String> module = ConfigureUtils.getModuleData("radio");
        // The module map is changed in place so the activity built next sees an api without the
        // audio_only filter; moving channel 4 onto node 1 then gives node 1 three rows, two radio
        // and one TV.
        module.put("api", module.get("api").replace("&audio_only=1", ""));
        server = TestSupport.startServer("live/channel_node", j(NODES), "live/channels",
                j(CHANNELS.replace("'node_id':'3'", "'node_id':'1'")), "live/channel", j("{'handler':'list','from':'live/channels'}"));
        Bundle extra = new Bundle();
        extra.putString("sign", "radio");
        Activity activity = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("extra", extra))
                .setup().get();
        until(() -> find(activity.getWindow().getDecorView(), ListViewLayout.class) != null
                && find(activity.getWindow().getDecorView(), ListViewLayout.class).getAdapter().getCount() == 3);
        ListViewLayout list = find(activity.getWindow().getDecorView(), ListViewLayout.class);
        ViewGroup parent = (ViewGroup) list.getListView();
        View radio = list.getAdapter().getView(0, null, parent);
        View tv = list.getAdapter().getView(2, null, parent);
        // Redraws position 1 into the radio row's view, as a list recycling that view would.
        list.getAdapter().getView(1, radio, parent);

        // Both widths are read after the redraw, so a width set while redrawing one row that
        // reached another row's icon would show here: TV rows expect 25 dp and radio rows 48 dp.
        assertEquals(Util.dip2px(25), tv.findViewById(R.id.live_list_item_right_image).getLayoutParams().width);
        assertEquals(Util.dip2px(48), radio.findViewById(R.id.live_list_item_right_image).getLayoutParams().width);
    }

    /** Runs the main looper, moving its clock on 100 ms at a time, until done or 10 s have passed. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is on the wall clock, not Robolectric's clock; when it passes the loop
        // simply ends and the caller's assertions report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A short real sleep gives the server's and the app's background threads time to
            // answer, since idleFor only runs main-looper work.
            Thread.sleep(20);
        }
    }

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String j(String s) {
        // Lets JSON be written without escaped double quotes: {'a':'1'} becomes {"a":"1"}; any
        // apostrophe inside a value would be turned into a double quote too.
        return s.replace('\'', '"');
    }
}
