/*
 * Tests payments that a page starts through the JS bridge registered as "android" on WebActivity's
 * WebView. setUp seeds the server with two orders, 1001 priced 5.00 and 1002 priced 0, each
 * carrying a freshly generated RSA private key and three result URLs; both order-detail handlers
 * read from pay/orders. A test calls a bridge method, then checks the url given to the next
 * WebActivity, or for UnionPay the toast. The static flags PayTask.paid and UPPayAssistEx.paid
 * select the outcome and are reset in tearDown.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbefen.android.app.shaoguan.wxapi.WXPayEntryActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.InfoJSCallBack;

import java.security.KeyPairGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** Payments started by a page through the JS bridge: order from the server, the SDK's answer, the page's result URL. */
@RunWith(RobolectricTestRunner.class)
public class UtilPayTest {

    /**
     * Used for the page url and for every callback url in the orders, which the tests expect back
     * unchanged.
     */
    private static final String HOST = "http://127.0.0.1:18765";
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A real 1024-bit RSA key, Base64-encoded with NO_WRAP, so that private_key holds a
        // well-formed PKCS#8 key on a single line.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String key = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
        // The success, cancel and fail urls, shared by both orders.
        String callbacks = "\"success_callback\":\"" + HOST + "/pay/success\",\"cancel_callback\":\"" + HOST
                + "/pay/cancel\",\"fail_callback\":\"" + HOST + "/pay/fail\"";
        server = TestSupport.startServer(
                "pay/orderDetailAlipay", "{\"handler\":\"order\",\"from\":\"pay/orders\"}",
                "pay/orderDetailWXPay", "{\"handler\":\"order\",\"from\":\"pay/orders\"}",
                "pay/orders", "[{\"order_id\":\"1001\",\"title\":\"停车费\",\"brief\":\"1小时\",\"price\":\"5.00\","
                        + "\"pid\":\"2088001\",\"private_key\":\"" + key + "\",\"public_key\":\"pk\","
                        + "\"callback\":\"" + HOST + "/pay/notify\",\"prepayid\":\"wx201\",\"appid\":\"wx1\","
                        + "\"package\":\"Sign=WXPay\"," + callbacks + "},"
                        + "{\"order_id\":\"1002\",\"title\":\"报名\",\"brief\":\"免费\",\"price\":\"0\","
                        + "\"pid\":\"2088001\",\"private_key\":\"" + key + "\",\"public_key\":\"pk\","
                        + "\"callback\":\"" + HOST + "/pay/notify\"," + callbacks + "}]");
        // Clears what the previous test recorded, so assertions see only this test's pay info and
        // WeChat requests.
        PayTask.lastPayInfo = null;
        WXAPIFactory.sentRequests.clear();
    }

    @After
    public void tearDown() {
        PayTask.paid = false;
        UPPayAssistEx.paid = false;
        TestSupport.stop(server);
    }

    @Test
    public void aliPayFromAPageIsCancelledAndOpensTheCancelPage() throws Exception {
        page().appALiPay("1001");

        assertEquals(HOST + "/pay/cancel", urlOfNextScreen());
        assertTrue(PayTask.lastPayInfo.contains("out_trade_no=\"1001\""));
        assertTrue(PayTask.lastPayInfo.contains("total_fee=\"5.00\""));
    }

    @Test
    public void paidAliPayOpensTheSuccessPage() throws Exception {
        PayTask.paid = true;

        page().appALiPay("1001");

        assertEquals(HOST + "/pay/success", urlOfNextScreen());
    }

    @Test
    public void orderOfPriceZeroGoesStraightToTheSuccessPage() throws Exception {
        // A zero price skips the payment step entirely, so no pay info is recorded and the success
        // page opens directly.
        page().appALiPay("1002");

        assertEquals(HOST + "/pay/success", urlOfNextScreen());
        assertNull(PayTask.lastPayInfo);
    }

    @Test
    public void weChatPayFromAPageIsCancelledAndOpensTheCancelPage() throws Exception {
        // The request sent to WeChat carries order 1001's prepayid. The answer intent, started
        // through the application, is fed to WXPayEntryActivity, which then opens the cancel page.
        page().appWXPay("order_id=1001");

        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals("wx201", ((PayReq) WXAPIFactory.sentRequests.get(0)).prepayId);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();

        assertEquals(HOST + "/pay/cancel", urlOfNextScreen());
    }

    @Test
    public void unionPayFromAPageTellsItsResult() throws Exception {
        // The same web screen pays twice: with paid false the toast shows the cancel text, and
        // with paid true it shows the success text.
        WebActivity web = open();
        assertEquals("取消操作", unionPay(web));

        UPPayAssistEx.paid = true;
        assertEquals("支付成功", unionPay(web));
    }

    /** Pays the trade number through the page's UnionPay action; the plug-in's answer comes back to the page. */
    private static String unionPay(WebActivity web) throws InterruptedException {
        ((WebFragment.MyJavaScript) bridge(web)).appUnionPay("201912");
        // The bridge call reaches the plug-in through startActivityForResult, which may happen
        // later, so the test waits for it.
        TestSupport.waitFor(() -> shadowOf(web).peekNextStartedActivityForResult() != null);
        // The trade number travels to the plug-in as the "tn" extra.
        Intent toPlugin = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals("201912", toPlugin.getStringExtra("tn"));
        Activity plugin = Robolectric.buildActivity(PayActivity.class, toPlugin).setup().get();
        // Hands the plug-in's result code and intent back to the web screen, as a returning
        // activity would.
        shadowOf(web).receiveResult(toPlugin, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
        // The outcome is shown as a toast, read from the custom view's toast_text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Opens the pay page in a web screen and returns its JS bridge. */
    private InfoJSCallBack page() throws InterruptedException {
        return bridge(open());
    }

    private WebActivity open() throws InterruptedException {
        Bundle extra = new Bundle();
        // WebActivity reads its url from the bundle under "extra"; the same key is read back in
        // urlOfNextScreen.
        extra.putString("url", HOST + "/pay/page");
        Intent intent = new Intent(app, WebActivity.class).putExtra("extra", extra);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // the web screen loads its page after a short delay
        WebModuleTest.waitUntil(() -> bridge(activity) != null);
        return activity;
    }

    private static InfoJSCallBack bridge(WebActivity activity) {
        // Searches the window's views for the WebView. It returns null until that view exists,
        // which open waits on.
        WebView web = TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
        return web == null ? null : (InfoJSCallBack) shadowOf(web).getJavascriptInterface("android");
    }

    /** Waits for the next screen and returns the url it was given. */
    private String urlOfNextScreen() throws Exception {
        // The result page is started only after the SDK answers, so the test polls the
        // application's shadow until an intent is queued.
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The result page must be another WebActivity, given the callback url.
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getBundleExtra("extra").getString("url");
    }
}
