/*
 * Checks the feedback screen against a local server whose spec reads the message list from
 * feedback/items and stores sent messages into it. Every row is read as a left or right bubble
 * through rows(), which inflates each adapter position afresh. The first row is a left greeting,
 * so two messages and one reply give four rows. Tests open the screen and wait for the load, then
 * send, refresh by a simulated drag, or check the failure toast; tearDown stops the server after
 * each.
 */
package com.zenbefen.android.factory;

import static android.os.Looper.getMainLooper;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.ui.views.xlistview.XListView;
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
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The feedback screen: earlier messages and replies from the server, sending, refreshing. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsFeedbackTest {

    /**
     * Sent text goes into feedback/items as content with a client_type, and the list is read from
     * the same collection, so a sent message appears after a reload.
     */
    static final String SPEC = j("{'handler':'feedback','send_param':'content',"
            + "'send':{'into':'feedback/items','fields':{'content':'content','client_type':'client_type'}},"
            + "'sent':{'error':''},'list':{'from':'feedback/items'}}");
    /**
     * Two messages, the first with one reply: three rows after the greeting.
     */
    static final String ITEMS = j("[{'id':'1','content':'能加上字体设置吗？','create_time':'2016-03-01 09:20:00',"
            + "'reply':[{'reply_content':'下个版本会加上。'}]},"
            + "{'id':'2','content':'希望增加更多公交线路。','create_time':'2016-03-05 18:02:00'}]");

    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void listsTheEarlierMessagesAndReplies() throws Exception {
        server = TestSupport.startServer("feedback/feedback", SPEC, "feedback/items", ITEMS);
        FeedBackActivity screen = open();

        List<String> rows = rows(screen);
        // Row 0 is the left greeting, checked only by how it starts.
        assertTrue(rows.get(0), rows.get(0).startsWith("左:我是 "));
        assertEquals(Arrays.asList("右:能加上字体设置吗？", "左:下个版本会加上。", "右:希望增加更多公交线路。"), rows.subList(1, 4));
    }

    @Test
    public void aSentMessageIsListedAfterRefresh() throws Exception {
        server = TestSupport.startServer("feedback/feedback", SPEC, "feedback/items", ITEMS);
        FeedBackActivity screen = open();

        send(screen, "夜间模式太亮了");
        // The sent message becomes the fifth row without a pull.
        waitFor(() -> rows(screen).size() == 5);
        assertEquals("反馈成功,感谢你的参与!", toast());
        // It is stored as the third item of the collection, after the two seeded ones.
        assertEquals("夜间模式太亮了", ((JSONObject) server.store().collection("feedback/items").get(2)).getString("content"));

        pullToRefresh(listLayout(screen).getListView());
        // A refresh clears the list back to the greeting at once, then reloads all five rows from
        // the server.
        assertEquals(1, rows(screen).size());
        waitFor(() -> rows(screen).size() == 5);
        assertEquals("右:夜间模式太亮了", rows(screen).get(4));
    }

    @Test
    public void anEmptyMessageIsRefused() throws Exception {
        server = TestSupport.startServer("feedback/feedback", SPEC, "feedback/items", ITEMS);
        FeedBackActivity screen = open();

        send(screen, "");

        assertEquals("请输入建议的内容", toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_send).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // After 500 ms of idling, nothing has been stored and the rows are unchanged.
        assertEquals(2, server.store().collection("feedback/items").size());
        assertEquals(4, rows(screen).size());
    }

    @Test
    public void aFailedLoadShowsTheConnectionError() throws Exception {
        server = TestSupport.startServer();
        // The server has no files, so the list load fails and only the greeting row remains.
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(screen.getString(R.string.error_connection), toast());
        assertEquals(1, rows(screen).size());
    }

    private static FeedBackActivity open() throws InterruptedException {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        waitFor(() -> rows(screen).size() == 4);
        return screen;
    }

    private static void send(FeedBackActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_msg)).setText(text);
        screen.findViewById(R.id.btn_send).performClick();
        // Gives the send and its reply 300 ms of main-looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Drags the list down from the top by 400 px and lets go, as a pull to refresh. */
    static void pullToRefresh(XListView list) {
        // All events share the down time t; ten moves 10 ms apart step y from 140 to 500, and the
        // up lands at y 500.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + i * 40, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    static ListViewLayout listLayout(FeedBackActivity screen) {
        return (ListViewLayout) screen.findViewById(R.id.listView);
    }

    /** Each row as the user sees it: "左:" for a bubble on the left (replies), "右:" on the right. */
    static List<String> rows(FeedBackActivity screen) {
        ListViewLayout layout = listLayout(screen);
        DataListAdapter adapter = layout.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, layout.getListView());
            // Which bubble is visible decides both the side prefix and which text view is read.
            boolean left = row.findViewById(R.id.left).getVisibility() == View.VISIBLE;
            TextView text = (TextView) row.findViewById(left ? R.id.tv_left : R.id.tv_right);
            rows.add((left ? "左:" : "右:") + text.getText());
        }
        return rows;
    }

    static String toast() {
        // The app's toast carries its own view, so the text is read from its toast_text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static String j(String json) {
        // Swaps every single quote for a double quote, so JSON can be written in Java strings
        // without escapes; as a result, a value can't contain a literal apostrophe.
        return json.replace('\'', '"');
    }
}
