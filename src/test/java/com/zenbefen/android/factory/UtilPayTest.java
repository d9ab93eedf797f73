package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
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

import contentserver.ContentServer;

/** Payments started by a page through the JS bridge: order from the server, the SDK's answer, the page's result URL. */
@RunWith(RobolectricTestRunner.class)
public class UtilPayTest {

    private static final String HOST = "http://127.0.0.1:18765";
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        String key = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(), Base64.NO_WRAP);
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
        PayTask.lastPayInfo = null;
        WXAPIFactory.sentRequests.clear();
    }

    @After
    public void tearDown() {
        PayTask.paid = false;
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
        page().appALiPay("1002");

        assertEquals(HOST + "/pay/success", urlOfNextScreen());
        assertNull(PayTask.lastPayInfo);
    }

    @Test
    public void weChatPayFromAPageIsCancelledAndOpensTheCancelPage() throws Exception {
        page().appWXPay("order_id=1001");

        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals("wx201", ((PayReq) WXAPIFactory.sentRequests.get(0)).prepayId);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();

        assertEquals(HOST + "/pay/cancel", urlOfNextScreen());
    }

    /** Opens the pay page in a web screen and returns its JS bridge. */
    private InfoJSCallBack page() throws InterruptedException {
        Bundle extra = new Bundle();
        extra.putString("url", HOST + "/pay/page");
        Intent intent = new Intent(app, WebActivity.class).putExtra("extra", extra);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // the web screen loads its page after a short delay
        WebModuleTest.waitUntil(() -> bridge(activity) != null);
        return bridge(activity);
    }

    private static InfoJSCallBack bridge(WebActivity activity) {
        WebView web = TestSupport.find(activity.getWindow().getDecorView(), WebView.class);
        return web == null ? null : (InfoJSCallBack) shadowOf(web).getJavascriptInterface("android");
    }

    /** Waits for the next screen and returns the url it was given. */
    private String urlOfNextScreen() throws Exception {
        TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getBundleExtra("extra").getString("url");
    }
}
