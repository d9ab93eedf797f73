/*
 * Covers the web module screen: it asks the content server for its page address and loads it,
 * shows a failure layer when no address comes and tries again on a tap, reloads on a pull down
 * where the template map enables that, and opens the right menu on a fling from the right edge of
 * the slide screen. It also holds shared helpers: module and open build the two web screens from
 * an extra bundle, webView and lastUrl read the WebView's last loaded address through
 * Robolectric's shadow, and waitUntil advances the main looper's clock until a condition holds.
 * The tests wait instead of idling once because the loads and retries are posted work that needs
 * time to pass.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.ui.views.WebScrollerView;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** The web module: it asks the server for its page's address and gives that page to its WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebModuleTest {

    /**
     * Stopped by tearDown after each test.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void theModuleAsksItsWebViewForTheConfiguredPage() throws Exception {
        String page = ConfigureUtils.host + "/web/page?appid=1";
        server = TestSupport.startServer("webview/url", "{\"url\":\"" + page + "\"}");
        Activity web = module("web");

        waitUntil(() -> page.equals(lastUrl(web)));
        assertEquals(page, lastUrl(web));
        // After a successful load the failure layer stays GONE.
        assertEquals(View.GONE, failureView(web).getVisibility());
    }

    @Test
    public void withoutAnAddressTheErrorPageShowsAndATapTriesAgain() throws Exception {
        String page = ConfigureUtils.host + "/web/page?appid=1";
        // A server with no stored answers, so the address request fails.
        server = TestSupport.startServer();
        Activity web = module("web");

        waitUntil(() -> failureView(web).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, failureView(web).getVisibility());
        // No page was given to the WebView, so its last loaded address is still null.
        assertNull(lastUrl(web));

        // The answer is written into the server's store afterwards, folders first; the request
        // made by the tap on the failure layer then finds it.
        Files.createDirectories(server.store().file("webview/url").getParentFile().toPath());
        Files.write(server.store().file("webview/url").toPath(),
                ("{\"url\":\"" + page + "\"}").getBytes(StandardCharsets.UTF_8));
        failureView(web).performClick();
        waitUntil(() -> page.equals(lastUrl(web)));
        assertEquals(page, lastUrl(web));
        assertEquals(View.GONE, failureView(web).getVisibility());
    }

    @Test
    public void whereTheConfigurationSaysAPullDownReloadsThePage() throws Exception {
        // Pull-down reload is turned on by this template key set to 1.
        ConfigureUtils.template_map.put("webviewDownRefresh", "1");
        String page = ConfigureUtils.host + "/web/page?appid=1";
        server = TestSupport.startServer("webview/url", "{\"url\":\"" + page + "\"}");
        Activity web = module("web");
        waitUntil(() -> page.equals(lastUrl(web)));
        String next = ConfigureUtils.host + "/web/next?appid=1";
        // the user has followed a link to the next page
        shadowOf(webView(web)).pushEntryToHistory(next);

        // The pull-to-refresh view is found by walking up from the WebView to its first
        // WebScrollerView ancestor.
        View pull = webView(web);
        while (!(pull instanceof WebScrollerView)) {
            pull = (View) pull.getParent();
        }
        // A drag from y 100 to y 500 over 100 ms, which is a 400-pixel pull down.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 500, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 500, 0));
        // The reload loads the WebView's current history entry, the pushed next page, not the
        // first address.
        assertEquals(next, lastUrl(web));
    }

    @Test
    public void aFlingFromTheRightEdgeOpensTheRightMenuOfTheSlideScreen() throws Exception {
        server = TestSupport.startServer();
        // The slide screen with the web module as its content, opened through the helper in
        // StartMainScreensTest.
        MainSlideActivity main = StartMainScreensTest.open(MainSlideActivity.class, "web");
        View edge = main.findViewById(R.id.webview_gesture_right);
        // All events share the down time t; five moves 10 ms apart go left 60 pixels each, from x
        // 5 to x -295, which is 300 pixels in 50 ms.
        long t = SystemClock.uptimeMillis();
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        for (int i = 1; i <= 5; i++) {
            edge.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 - i * 60, 300, 0));
        }
        edge.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, -295, 300, 0));
        assertTrue(main.getSlidingMenu().isMenuShowing());
    }

    /** A module opened on its own screen. */
    static Activity module(String sign) {
        Bundle extra = new Bundle();
        extra.putString("sign", sign);
        return Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("extra", extra)).setup().get();
    }

    /** The web screen for a page's address. */
    static Activity open(String url) {
        Bundle extra = new Bundle();
        extra.putString("url", url);
        return Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("extra", extra)).setup().get();
    }

    static WebView webView(Activity web) {
        return (WebView) web.findViewById(R.id.web_view);
    }

    /**
     * Null until the WebView has been asked to load anything.
     */
    static String lastUrl(Activity web) {
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    /** The loading-failure layer: the parent of its text. */
    static View failureView(Activity web) {
        // Found by the localized failure text anywhere in the window; its parent is the layer
        // whose visibility and clicks the tests use.
        return (View) TestSupport.findText(web.getWindow().getDecorView(), web.getString(R.string.base_loading_failure_text)).getParent();
    }

    /** Lets the screen's delayed work run (the clock moves on) until done, for at most 10 s. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round; each round moves the main looper's clock on
        // by 100 ms and then sleeps 20 ms of real time so background threads can finish, for at
        // most 200 rounds, and no failure is raised if the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
