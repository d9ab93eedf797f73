/*
 * Robolectric tests that run the real home ModuleActivity and the share callback against a local
 * ContentServer started through TestSupport. Each test waits on the main looper until a list count
 * or a toast appears. Toast text is read from the custom toast layout. tearDown stops the server
 * and clears the static user token, so no state carries into the next test.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import contentserver.ContentServer;

/** Screens load through DataRequestUtil from the content server, keep the answer in FinalDb and tell of failures. */
@RunWith(RobolectricTestRunner.class)
public class DataPathTest {

    /**
     * One card group holding a single news item, so a loaded home list has one row.
     */
    static final String CARDS = "[{\"title\":\"韶关要闻\",\"is_title\":\"1\",\"data\":[{\"cssid\":\"5\",\"content_id\":\"1\","
            + "\"module_id\":\"news\",\"title\":\"丹霞山迎来旅游旺季\"}]}]";

    private ContentServer server;

    @After
    public void tearDown() {
        // The server may already be stopped and null.
        TestSupport.stop(server);
        // The token is static and would otherwise carry into the next test.
        Variable.SETTING_USER_TOKEN = "";
    }

    @Test
    public void aSecondRunShowsTheCachedCardsWhenTheServerIsStopped() throws Exception {
        server = TestSupport.startServer("news/card", CARDS);
        ListViewLayout first = openHome();
        waitFor(() -> first.getAdapter().getCount() == 1);
        // Nulled so that tearDown does not stop it again; from here the second screen can only get
        // its cards from the local store.
        server.stop();
        server = null;

        ListViewLayout second = openHome();
        // Checked without waiting, so the cached row must already be shown after openHome's idle
        // time.
        assertEquals(1, second.getAdapter().getCount());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(second.getContext().getString(R.string.error_connection), toastText());
    }

    @Test
    public void aPathWithNoDataShowsTheConnectionError() throws Exception {
        // A server with no registered paths, so the home request gets no data.
        server = TestSupport.startServer();
        ListViewLayout home = openHome();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getContext().getString(R.string.error_connection), toastText());
        assertEquals(0, home.getAdapter().getCount());
    }

    @Test
    public void anErrorAnswerShowsTheServersErrorText() throws Exception {
        // The path is taken from the configured API URL with its leading slash dropped, so the
        // test follows the configuration.
        String path = Uri.parse(ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/m_member_credit_rules_update"))
                .getPath().substring(1);
        server = TestSupport.startServer(path, "{\"ErrorCode\":\"NOLOGIN\",\"ErrorText\":\"请先登录\"}");
        // A non-empty token is set for this call; tearDown clears it again.
        Variable.SETTING_USER_TOKEN = "token";
        ShareCallBack.shareCallBack(RuntimeEnvironment.getApplication(), "share");

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", toastText());
    }

    private static ListViewLayout openHome() {
        Bundle extra = new Bundle();
        extra.putString("sign", "home");
        Activity home = Robolectric.buildActivity(ModuleActivity.class, new Intent().putExtra("extra", extra)).setup().get();
        // Runs 600ms of main-looper time, so posted work has happened before the list is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return TestSupport.find(home.getWindow().getDecorView(), ListViewLayout.class);
    }

    private static String toastText() {
        // Reads the text view of the custom toast layout, so this works only for toasts built by
        // CustomToast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
