/*
 * Exercises how the web screens handle links: a push-target link, a tel: link, the out-link
 * style's refresh, share and copy menu, and a new intent sent to a screen that is already open. It
 * also holds helpers that other web tests import: page gives the fixed page address, serve starts
 * a server that answers the module's address request with it, and loaded opens the web module and
 * waits for that page. Page scripts are not run, so where a button loads a javascript: address,
 * the test calls the bridge method that script would call.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.WebModuleTest.lastUrl;
import static com.zenbefen.android.factory.WebModuleTest.module;
import static com.zenbefen.android.factory.WebModuleTest.open;
import static com.zenbefen.android.factory.WebModuleTest.waitUntil;
import static com.zenbefen.android.factory.WebModuleTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InfoJSCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import contentserver.ContentServer;

/** Links in a web page that the code handles, and the out-link screen with its menu. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {

    /**
     * Stays null in tests that start no server.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void aPushLinkOpensANewWebScreen() throws Exception {
        String page = page();
        server = serve(page);
        Activity web = loaded(page);
        WebView view = webView(web);
        // Adding _ddtarget=push marks the link for a new screen; the hit test result reports the
        // link as a tapped anchor.
        String link = page + "&_ddtarget=push";
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));

        // The client returns true, taking over the load, and starts a WebActivity with the full
        // link under url in its extra bundle.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getBundleExtra("extra").getString("url"));
    }

    @Test
    public void aTelLinkAsksBeforeDialingAndTheWebViewStaysOnItsPage() throws Exception {
        String page = page();
        server = serve(page);
        Activity web = loaded(page);
        WebView view = webView(web);

        // The tel: link is taken over and only a confirm dialog appears; the number is dialed with
        // ACTION_DIAL only after the positive button, and the WebView's last address stays the
        // page.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:07518888888"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认拨打07518888888?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:07518888888", dial.getDataString());
        assertEquals(page, lastUrl(web));
    }

    @Test
    public void theOutLinkStyleShowsTheOutLinkScreenAndItsMenu() throws Exception {
        // This style, put into the shared template map, gives the web screen the out-link refresh
        // button and action bar used below.
        ConfigureUtils.template_map.put("webViewStyle", "OutLink");
        String page = page();
        Activity web = open(page);
        waitUntil(() -> page.equals(lastUrl(web)));
        // Refresh does not reload directly; it loads a script that calls the bridge's onRefresh,
        // and that call then loads the page again.
        web.findViewById(R.id.outlink_refresh).performClick();
        assertEquals("javascript:window.android.onRefresh()", lastUrl(web));
        // what that script does in the page
        ((InfoJSCallBack) shadowOf(webView(web)).getJavascriptInterface("android")).onRefresh();
        waitUntil(() -> page.equals(lastUrl(web)));
        assertEquals(page, lastUrl(web));

        ((HogeActionBar) web.findViewById(R.id.base_actionbar)).findViewWithTag(0).performClick();
        // The action bar button tagged 0 loads a script that calls sharePlatsAction.
        assertTrue(lastUrl(web).startsWith("javascript:window.android.sharePlatsAction("));
        // what that script does in the page
        ((InfoJSCallBack) shadowOf(webView(web)).getJavascriptInterface("android")).sharePlatsAction("韶关便民服务", page, "");
        TestSupport.idle();
        // sharePlatsAction starts the menu screen for a result, passing the page under
        // content_url.
        Intent menu = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(OutLinkMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(page, menu.getStringExtra("content_url"));

        // The menu's copy item puts that address on the clipboard.
        Activity menuScreen = Robolectric.buildActivity(OutLinkMenuActivity.class, menu).setup().get();
        menuScreen.findViewById(R.id.outlink_menu_copy).performClick();
        assertEquals(page, ((ClipboardManager) menuScreen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void anOpenWebScreenGivenANewAddressShowsThatPage() throws Exception {
        // The screen built from the first intent loads its page; a later new intent with another
        // address must load that address in the same screen.
        ActivityController<WebActivity> screen = Robolectric.buildActivity(WebActivity.class, web(page())).setup();
        waitUntil(() -> page().equals(lastUrl(screen.get())));
        String next = ConfigureUtils.host + "/web/next?appid=1";

        screen.newIntent(web(next));
        waitUntil(() -> next.equals(lastUrl(screen.get())));
        assertEquals(next, lastUrl(screen.get()));
    }

    /**
     * Builds the intent the web screens read: the address under url, inside a bundle named extra.
     */
    static Intent web(String url) {
        Bundle extra = new Bundle();
        extra.putString("url", url);
        return new Intent().putExtra("extra", extra);
    }

    /**
     * The fixed page address on the test server's host, shared by these tests and their helpers.
     */
    static String page() {
        return ConfigureUtils.host + "/web/page?appid=1";
    }

    /** The server that gives the web module its page's address. */
    static ContentServer serve(String page) throws Exception {
        // The module asks for webview/url and loads the url field of the JSON answer.
        return TestSupport.startServer("webview/url", "{\"url\":\"" + page + "\"}");
    }

    /** The web module, with its page given to its WebView. */
    static Activity loaded(String page) throws InterruptedException {
        // Opens the module signed web and waits for the page; waitUntil does not fail on timeout,
        // so a page that never loads shows up in the caller's later checks.
        Activity web = module("web");
        waitUntil(() -> page.equals(lastUrl(web)));
        return web;
    }
}
