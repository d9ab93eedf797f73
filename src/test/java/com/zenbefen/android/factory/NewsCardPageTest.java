/*
 * Robolectric tests for the card home page, which serve card groups and stock quotes from a
 * ContentServer and check that each card is drawn by its css id, that the stock card fills from
 * its own request, and that a tap starts WebActivity with the item's outlink. Other tests check
 * that a rightward swipe on MainSlideActivity leaves the sliding menu shut and that a server with
 * no routes ends in the empty view. open and text are static and reused by NewsListTest.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.find;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.CardListTypeTwoAdapter;
import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import contentserver.ContentServer;

/** The card page (module "home"): cards from the server drawn by css id; a tap opens the item. */
@RunWith(RobolectricTestRunner.class)
public class NewsCardPageTest {

    /**
     * Two groups, so two adapter rows: the first holds items with css ids 1, 2 and 5, the second a
     * single css id 19 item that the test reads as a stock card filled from STOCKS.
     */
    static final String CARDS = ("[{'title':'韶关要闻','is_title':'1','data':["
            + "{'cssid':'1','content_id':'1','module_id':'news','title':'大图新闻','outlink':'http://127.0.0.1/a1'},"
            + "{'cssid':'2','content_id':'2','module_id':'news','title':'小图新闻','outlink':'http://127.0.0.1/a2'},"
            + "{'cssid':'5','content_id':'3','module_id':'news','title':'文字新闻','brief':'简介','outlink':'http://127.0.0.1/a3'}]},"
            + "{'title':'股市','is_title':'1','data':[{'cssid':'19','module_id':'news'}]}]").replace('\'', '"');
    /**
     * Three quotes; the test reads the first name and the second range.
     */
    static final String STOCKS = ("[{'name':'上证指数','now_price':'3012.45','range':'+0.85%','rise':'1'},"
            + "{'name':'深证成指','now_price':'9876.10','range':'-0.32%','rise':'0'},"
            + "{'name':'创业板指','now_price':'1923.66','range':'+1.21%','rise':'1'}]").replace('\'', '"');

    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void cardsShowInTheirStylesAndATapOpensTheItem() throws Exception {
        server = TestSupport.startServer("news/card", CARDS, "news/stock", STOCKS);
        Activity page = open("home");
        ListViewLayout layout = find(page.getWindow().getDecorView(), ListViewLayout.class);
        ListView list = layout.getListView();
        CardListTypeTwoAdapter adapter = (CardListTypeTwoAdapter) layout.getAdapter();
        // One adapter row per card group.
        waitFor(() -> adapter.getCount() == 2);

        // The first group's three items land in one row, each in the views of its css id (card_1,
        // card_2 and card_5).
        View news = adapter.getView(0, null, list);
        assertEquals("韶关要闻", text(news, R.id.home_card_header_text));
        assertEquals("大图新闻", text(news, R.id.card_1_text));
        assertEquals("小图新闻", text(news, R.id.card_2_text));
        assertEquals("文字新闻", text(news, R.id.card_5_text1));
        View stocks = adapter.getView(1, null, list);
        // The stock card fills after its own request to news/stock, so the test waits on its text.
        waitFor(() -> "上证指数".equals(text(stocks, R.id.card_stock1_name)));
        assertEquals("-0.32%", text(stocks, R.id.card_stock2_range));

        news.findViewById(R.id.card_2_layout).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.WebActivity", opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a2", opened.getBundleExtra("extra").getString("url"));
    }

    @Test
    public void onTheSlideMainScreenASwipeOverTheCardPageLeavesTheMenuShut() throws Exception {
        server = TestSupport.startServer("news/card", CARDS, "news/stock", STOCKS);
        // Started without extras; the card page is expected inside the slide main screen.
        MainSlideActivity main = Robolectric.buildActivity(MainSlideActivity.class, new Intent()).setup().get();
        // Runs 600 ms of main-looper time so startup work posted with a delay has run before the
        // list is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ListViewLayout layout = find(main.getWindow().getDecorView(), ListViewLayout.class);
        waitFor(() -> layout.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        long t = SystemClock.uptimeMillis();
        // A rightward drag from x 20 to x 280 at y 300 over 100 ms, starting near the left edge
        // and passing over the card list.
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 280, 300, 0));
        // Runs work the gesture posted before the menu state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void aFailedCardRequestEndsTheLoading() throws Exception {
        // No routes, so the card request fails; the test then expects the list's empty view to be
        // shown.
        server = TestSupport.startServer();
        Activity page = open("home");
        ListViewLayout layout = find(page.getWindow().getDecorView(), ListViewLayout.class);
        View empty = layout.findViewById(R.id.list_view_layout_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    static Activity open(String sign) {
        Bundle extra = new Bundle();
        extra.putString("sign", sign);
        Intent intent = new Intent().putExtra("extra", extra);
        Activity activity = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
        // 600 ms of looper time lets delayed startup work run before callers look for views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return activity;
    }

    static String text(View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
