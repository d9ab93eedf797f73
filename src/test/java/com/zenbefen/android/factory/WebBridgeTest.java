/*
 * Drives the page bridge that the web module's WebView registers as "android", calling its methods
 * the way page script would and checking the javascript: address the WebView loads in answer. Each
 * test starts a content server through WebLinkTest.serve, opens the module with
 * WebLinkTest.loaded, and reads answers through WebModuleTest.lastUrl. The location comes from the
 * static LocationClient.setLocation and the user data from static Variable fields, so tearDown
 * puts both back after every test. Answers posted to the main looper only appear after
 * TestSupport.idle or waitUntil lets that work run.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.WebLinkTest.loaded;
import static com.zenbefen.android.factory.WebLinkTest.page;
import static com.zenbefen.android.factory.WebLinkTest.serve;
import static com.zenbefen.android.factory.WebModuleTest.lastUrl;
import static com.zenbefen.android.factory.WebModuleTest.waitUntil;
import static com.zenbefen.android.factory.WebModuleTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.InfoJSCallBack;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The page's bridge (window.android): the calls that answer the page, called as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * Started by serve in each test and kept here so tearDown can stop it, even when an assertion
     * fails.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        // Runs after every test, passed or failed; the location and user fields below are static
        // and would otherwise carry over into the next test.
        TestSupport.stop(server);
        LocationClient.setLocation(null);
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
    }

    @Test
    public void eachCallGetsItsAnswerInThePage() throws Exception {
        // A fixed network fix at latitude 24.81 and longitude 113.59 with a full address; both the
        // system-info answer and the location answer are checked for that latitude.
        LocationClient.setLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 24.81, 113.59, 30f,
                new Address("广东省韶关市浈江区解放路", "广东省", "韶关市", "浈江区", "解放路")));
        server = serve(page());
        Activity web = loaded(page());
        InfoJSCallBack js = bridge(web);

        // The answer reaches the page as a script call, so the test waits until the WebView's last
        // loaded address starts with the page's function name instead of idling once.
        js.callSystemInfo();
        waitUntil(() -> lastUrl(web).startsWith("javascript:getSystemInfo("));
        assertTrue(lastUrl(web).contains("\"lat\":\"24.81\""));

        js.callLocation();
        waitUntil(() -> lastUrl(web).startsWith("javascript:getLocation("));
        assertTrue(lastUrl(web).contains("\"latitude\":\"24.81\""));

        // With no user token or id set, the answer calls getUserInfo with no argument; once the
        // two fields are set, the same call passes a userInfo object that carries the token.
        js.callUserInfo();
        TestSupport.idle();
        assertEquals("javascript:getUserInfo()", lastUrl(web));
        Variable.SETTING_USER_TOKEN = "token-7";
        Variable.SETTING_USER_ID = "7";
        js.callUserInfo();
        TestSupport.idle();
        assertTrue(lastUrl(web).startsWith("javascript:getUserInfo({\"userInfo\":"));
        assertTrue(lastUrl(web).contains("\"userTokenKey\":\"token-7\""));

        // getAppState reports whether a package is installed: the test's own package is, and the
        // example name is not.
        assertTrue(js.getAppState(web.getPackageName()));
        assertFalse(js.getAppState("com.example.notinstalled"));
    }

    @Test
    public void aChosenPictureIsShownInThePage() throws Exception {
        server = serve(page());
        Activity web = loaded(page());
        ((WebFragment.MyJavaScript) bridge(web)).chooseFile("photo", "0_img");
        // chooseFile starts a picker for a result; idling lets that start run so the started
        // intent can be read back.
        TestSupport.idle();
        ShadowActivity.IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A real 20x20 PNG is written to a temp file so the code has image bytes to encode into
        // the page.
        File picture = File.createTempFile("picked", ".png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // a file:/// address, its path read from the working folder as on the device
        String path = Paths.get("").toAbsolutePath().relativize(picture.toPath()).toString();
        // The picker's result comes back as a file address; the bridge then loads a script that
        // sets img_name to the name given to chooseFile, 0_img, together with a base64 PNG data
        // address.
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///" + path)));
        TestSupport.idle();

        assertTrue(lastUrl(web).contains("var img_name = '0_img';"));
        assertTrue(lastUrl(web).contains("data:image/png;base64,"));

        // taken away, and picked again with the page's picture sheet
        ((WebFragment.MyJavaScript) bridge(web)).deleteImg();
        bridge(web).showPhotoActionSheet();
        TestSupport.idle();
        pick = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///" + path)));
        TestSupport.idle();
        assertTrue(lastUrl(web).contains("data:image/png;base64,"));
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheLocationAndOpenOrInstallApps() throws Exception {
        server = serve(page());
        // The rule is checked first on the web module, then, with the OutLink style put into the
        // shared template map, on the separate web screen, so both WebView setups must keep it.
        ownPagesOnly(loaded(page()));
        ConfigureUtils.template_map.put("webViewStyle", "OutLink");
        Activity outLink = WebModuleTest.open(page());
        // The out-link screen takes its address from its intent, so only the loaded address is
        // awaited here.
        waitUntil(() -> page().equals(lastUrl(outLink)));
        ownPagesOnly(outLink);
    }

    /** The user goes on to another site's page, which gets nothing, and back to the app's own page. */
    private static void ownPagesOnly(Activity web) {
        WebView view = webView(web);
        InfoJSCallBack js = bridge(web);
        // A one-slot array lets the lambda record the allow flag that is passed to the geolocation
        // callback.
        boolean[] allowed = new boolean[1];
        GeolocationPermissions.Callback answer = (origin, allow, retain) -> allowed[0] = allow;
        // The toast count before the calls, so any toast raised during the foreign-page calls
        // would show as a change in the count.
        int toasts = ShadowToast.shownToastCount();

        // Telling the WebViewClient that a foreign page has started makes it the current page; the
        // geolocation, install and open calls made now must all be refused, with no permission, no
        // toast and no started activity.
        shadowOf(view).getWebViewClient().onPageStarted(view, "http://shop.invalid/page", null);
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://shop.invalid/", answer);
        js.installApp(ConfigureUtils.host + "/apps/app.apk");
        js.openApp(web.getPackageName(), StartActivity.class.getName());
        TestSupport.idle();
        assertFalse(allowed[0]);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNull(shadowOf(web).getNextStartedActivity());

        // Starting the app's own page again restores access: the host origin gets the location,
        // and openApp starts the named activity.
        shadowOf(view).getWebViewClient().onPageStarted(view, page(), null);
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt(ConfigureUtils.host + "/", answer);
        js.openApp(web.getPackageName(), StartActivity.class.getName());
        TestSupport.idle();
        assertTrue(allowed[0]);
        assertEquals(StartActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goToMapShowsThePlaceThePageNames() throws Exception {
        server = serve(page());
        Activity web = loaded(page());
        // The arguments are address, latitude, longitude and title, in that order, as the map
        // screen's title, address and position fields show below.
        bridge(web).goToMap("风度路1号", "24.81", "113.59", "风采楼");
        TestSupport.idle();

        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(DiscountDetailMapActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is used to build the map screen itself, so the place has to reach it
        // through that intent.
        Activity map = Robolectric.buildActivity(DiscountDetailMapActivity.class, next).setup().get();
        assertEquals("风采楼", WeatherModuleTest.title(map));
        assertEquals("风度路1号", WeatherModuleTest.text(map, R.id.map_address));
        // Latitude and longitude reach the position line as the same strings the page passed.
        assertEquals("纬度 24.81，经度 113.59", WeatherModuleTest.text(map, R.id.map_position));
    }

    /**
     * The object the WebView registered under the name android, which is the name page scripts
     * call it by; the cast fails if an object of another type was registered.
     */
    static InfoJSCallBack bridge(Activity web) {
        return (InfoJSCallBack) shadowOf(webView(web)).getJavascriptInterface("android");
    }
}
