/*
 * Tests AboutActivity, which reads an ABOUT_TYPE from 0 to 3 and an optional url from its extra
 * Bundle. It sets the action-bar title for that type, fetches HTML from the content server and
 * loads it into a WebView. The helpers open the activity, read the title from HogeActionBar, and
 * read what was last loaded with a base URL, polling until it appears. The tests cover the four
 * types, the exit animation on back and the offline path.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

/** The about screens: about us, credit rules, member levels and game rules. */
@RunWith(RobolectricTestRunner.class)
public class StartAboutTest {

    /**
     * Started only by the test that needs it; tearDown is given whatever this holds.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    /**
     * Builds and resumes the activity, with the type and url placed in a Bundle under the key
     * extra.
     */
    static AboutActivity open(String type, String url) {
        Bundle extra = new Bundle();
        extra.putString(AboutActivity.ABOUT_TYPE, type);
        extra.putString("url", url);
        return Robolectric.buildActivity(AboutActivity.class, new Intent().putExtra("extra", extra)).setup().get();
    }

    static String title(AboutActivity a) {
        return ((HogeActionBar) a.findViewById(R.id.base_actionbar)).getDropTitle().getText().toString();
    }

    static String page(AboutActivity a) {
        WebView web = (WebView) a.findViewById(R.id.web_view);
        // Null until the WebView has been given data, so callers can poll on it.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static String shown(AboutActivity a) throws Exception {
        // The HTML arrives asynchronously, so this waits until the WebView has data.
        TestSupport.waitFor(() -> page(a) != null);
        return page(a);
    }

    @Test
    public void eachTypeShowsItsTitleAndTheTextFromItsAddress() throws Exception {
        // One route for each type, each answering an array whose first element's about field holds
        // the HTML.
        server = TestSupport.startServer(
                "about/aboutus", "[{\"about\":\"<p>关于韶关</p>\"}]",
                "about/credits_rules", "[{\"about\":\"<p>积分</p>\"}]",
                "about/members_rules", "[{\"about\":\"<p>会员</p>\"}]",
                "about/game", "[{\"about\":\"<p>游戏</p>\"}]");
        AboutActivity about = open("0", null);
        assertEquals("关于我们", title(about));
        String html = shown(about);
        // The loaded page is a style block followed by the fetched HTML.
        assertTrue(html.startsWith("<style>"));
        assertTrue(html.endsWith("<p>关于韶关</p>"));

        AboutActivity credits = open("1", null);
        assertEquals("积分规则", title(credits));
        assertTrue(shown(credits).endsWith("<p>积分</p>"));

        AboutActivity members = open("2", null);
        assertEquals("会员等级", title(members));
        assertTrue(shown(members).endsWith("<p>会员</p>"));

        // Only the game type is given an explicit url here, built on ConfigureUtils.host.
        AboutActivity game = open("3", ConfigureUtils.host + "/about/game?appid=1");
        assertEquals("游戏规则", title(game));
        assertTrue(shown(game).endsWith("<p>游戏</p>"));
    }

    @Test
    public void backLeavesSidewaysFromAboutUsAndDownwardsFromTheRules() {
        AboutActivity about = open("0", null);
        // ACTION_VIEW_ID with a null view is handled as the back button.
        about.onMenuClick(HogeActionBar.ACTION_VIEW_ID, null);
        assertTrue(about.isFinishing());
        // About us leaves with slide_out_right, and the rules screens leave with anim_bottom_out.
        assertEquals(R.anim.slide_out_right, shadowOf(about).getPendingTransitionExitAnimationResourceId());

        AboutActivity credits = open("1", null);
        credits.onMenuClick(HogeActionBar.ACTION_VIEW_ID, null);
        assertTrue(credits.isFinishing());
        assertEquals(R.anim.anim_bottom_out, shadowOf(credits).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void offlineItTellsThereIsNoConnection() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity treats itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        AboutActivity about = open("0", null);
        assertEquals(about.getString(R.string.no_connection), StartMainScreensTest.latestToast());
        // Even after pending work has run, the WebView has been given no page.
        TestSupport.idle();
        assertNull(page(about));
    }
}
