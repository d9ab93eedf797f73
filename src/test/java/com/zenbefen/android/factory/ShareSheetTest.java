/*
 * Exercises ShareActivity through its grid of platforms. The activity is opened from an extra
 * Bundle holding the title, content, link, an optional picture and the module. QQShare, WeiboAPI
 * and WXAPIFactory record what they receive in static lists, which are cleared before each test.
 * Sina posts go over HTTP to a local ContentServer, whose handlers either store request fields or
 * answer with fixed JSON. Sign-in results are queued on SsoHandler or AuthHelper before a platform
 * is picked. Shared helpers open the activity, queue a Sina sign-in, tap a platform by its label
 * and convert single-quoted JSON.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.UserAccountTest.toast;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.variable.Variable;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** The share panel: the configured platforms, and an item reaching each platform's stand-in or the system's screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    static final String TITLE = "丹霞山红叶节开幕";
    static final String TEXT = "丹霞山第十届红叶节今日开幕";
    /**
     * Every outgoing text or request checked below must contain this link.
     */
    static final String LINK = "http://127.0.0.1:18765/news/1042.html";
    /**
     * A server handler that stores each request into weibo/statuses, copying the parameters
     * status, lat and long into fields of the same names.
     */
    static final String POSTS = "{'handler':'store','into':'weibo/statuses','fields':{'status':'status','lat':'lat','long':'long'}}";

    private ContentServer server;

    @Before
    public void setUp() {
        // These static lists outlive a single test, so they are emptied first; that way get(0) and
        // get(1) below refer to this test's shares.
        QQShare.SHARED.clear();
        WeiboAPI.POSTED.clear();
        WXAPIFactory.sentRequests.clear();
    }

    @After
    public void tearDown() {
        // The static user token and location are reset, so a signed-in or located state does not
        // leak into the next test.
        Variable.SETTING_USER_TOKEN = "";
        LocationClient.setLocation(null);
        TestSupport.stop(server);
    }

    @Test
    public void thePanelListsTheConfiguredPlatformsInOrder() {
        ShareActivity share = open(TEXT);
        ListAdapter grid = ((GridView) share.findViewById(R.id.grid)).getAdapter();

        List<String> names = new ArrayList<String>();
        // Each row's view is taken straight from the adapter, so the names come out in adapter
        // order.
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((TextView) grid.getView(i, null, null).findViewById(R.id.item_name)).getText().toString());
        }
        // Exactly eight entries in this order; adding, removing or reordering a platform changes
        // this list.
        assertEquals(Arrays.asList("新浪微博", "腾讯微博", "QQ好友", "QQ空间", "微信好友", "微信朋友圈", "短信", "邮件"), names);
    }

    @Test
    public void theAppPlatformsGetTheTitleTextAndLink() throws Exception {
        ShareActivity qq = pick(open(TEXT), "QQ好友");
        // The QQ share finishes the activity asynchronously, so the test waits for that before
        // reading the toast.
        waitFor(qq::isFinishing);
        assertEquals("分享成功", toast());
        Bundle toQQ = QQShare.SHARED.get(0);
        assertEquals(TITLE, toQQ.getString("title"));
        assertTrue(toQQ.getString("summary").startsWith(TEXT));
        assertEquals(LINK, toQQ.getString("targetUrl"));

        ShareActivity zone = pick(open(TEXT), "QQ空间");
        waitFor(zone::isFinishing);
        // Index 1, because the QQ friend share above took index 0.
        assertEquals(LINK, QQShare.SHARED.get(1).getString("targetUrl"));

        // Neither WeChat pick is waited on; pick already idles the looper, and the requests are
        // read back in pick order.
        pick(open(TEXT), "微信好友");
        pick(open(TEXT), "微信朋友圈");
        SendMessageToWX.Req friend = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1);
        assertEquals(TITLE, friend.message.title);
        assertTrue(friend.message.description.startsWith(TEXT));
        assertEquals(LINK, ((WXWebpageObject) friend.message.mediaObject).webpageUrl);
        // Friends go to the session scene and moments to the timeline scene; that is the only
        // difference checked between the two.
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);

        ShareActivity sms = pick(open(TEXT), "短信");
        Intent toSms = shadowOf(sms).getNextStartedActivity();
        // SMS is handed to the system's messaging screen by MIME type, with the text and the link
        // in sms_body.
        assertEquals("vnd.android-dir/mms-sms", toSms.getType());
        assertTrue(toSms.getStringExtra("sms_body").startsWith(TEXT));
        assertTrue(toSms.getStringExtra("sms_body").contains(LINK));

        ShareActivity mail = pick(open(TEXT), "邮件");
        // Mail goes through a chooser, so the mail intent itself is the EXTRA_INTENT inside the
        // intent that was started.
        Intent toMail = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", toMail.getType());
        assertTrue(toMail.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
    }

    @Test
    public void aSignedInUserIsGivenTheCreditForASharedItem() throws Exception {
        // As configured, a request without sign-in gets the NOLOGIN error, and any other request
        // gets a credit update whose credit1 is 2.
        server = TestSupport.startServer("member/credit_rules_update", j("{'handler':'signedIn',"
                + "'nologin':{'ErrorCode':'NOLOGIN','ErrorText':'请先登录'},"
                + "'then':{'handler':'object','data':[{'updatecredit':true,'credit1':'2'}]}}"));
        // Setting this token is what makes the share count as signed in.
        Variable.SETTING_USER_TOKEN = "token-1";

        ShareActivity qq = pick(open(TEXT), "QQ好友");
        // Waits for the credit toast, whose custom view contains score_toast_text, rather than for
        // a plain text toast.
        waitFor(() -> ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView().findViewById(R.id.score_toast_text) != null);

        assertTrue(qq.isFinishing());
        assertEquals("2", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.score_toast_text))
                .getText().toString());
    }

    @Test
    public void aSinaShareSignsInThenPostsTheEditedTextWithTheLinkAndLocation() throws Exception {
        server = TestSupport.startServer("weibo/2/statuses/update.json", j(POSTS));
        LocationClient.setLocation(new BDLocation(BDLocation.TypeNetWorkLocation, 24.81, 113.59, 30f,
                new Address("广东省韶关市浈江区", "广东省", "韶关市", "浈江区", "风采路")));
        StringBuilder longText = new StringBuilder();
        // Builds text at least 200 characters long, so the edit box has to shorten it.
        while (longText.length() < 200) {
            longText.append(TEXT).append("，");
        }
        ShareActivity share = open(longText.toString());
        // Queued before the pick, because picking Sina starts sign-in straight away.
        signInToSinaNext();

        pick(share, "新浪微博");
        assertEquals(View.VISIBLE, share.findViewById(R.id.pop_layout_input).getVisibility());
        EditText input = (EditText) share.findViewById(R.id.comment_share_input_et);
        String shown = input.getText().toString();
        // The shown text, plus the link, plus two more characters, must fit within 140.
        assertTrue(shown, shown.length() + LINK.length() + 2 <= 140);
        input.setText("红叶正当时，" + shown);
        share.findViewById(R.id.share_submit_btn).performClick();
        // Captured right after submit while it is the latest dialog, so the test can check at the
        // end that it was dismissed.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(share::isFinishing);

        assertEquals("分享成功", toast());
        JSONObject post = server.store().collection("weibo/statuses").getJSONObject(0);
        // The post keeps the user's edit at the front, followed by the shortened content.
        assertTrue(post.getString("status"), post.getString("status").startsWith("红叶正当时，" + TEXT));
        assertTrue(post.getString("status").contains(LINK));
        // Latitude and longitude come from the location set on LocationClient.
        assertEquals("24.81", post.getString("lat"));
        assertEquals("113.59", post.getString("long"));
        assertTrue(!sending.isShowing());
    }

    @Test
    public void aSinaShareWithAPictureUploadsItBesideTheText() throws Exception {
        // Two routes: upload.json stores the status, access token and picture under weibo/uploads,
        // and the picture path is served from a sample data file.
        server = TestSupport.startServer("weibo/2/statuses/upload.json", j("{'handler':'store','into':'weibo/uploads',"
                + "'fields':{'status':'status','token':'access_token','pic':'pic'}}"),
                "pics/red.bmp", new String(Files.readAllBytes(Paths.get("stubs/sample-data/pics/danxia.bmp.json")), "UTF-8"));
        ShareActivity share = open(TEXT, "http://127.0.0.1:18765/pics/red.bmp");
        signInToSinaNext();

        pick(share, "新浪微博");
        // A loading dialog shows while the picture is fetched, and the test submits only after it
        // closes.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        share.findViewById(R.id.share_submit_btn).performClick();
        waitFor(share::isFinishing);

        assertEquals("分享成功", toast());
        JSONObject post = server.store().collection("weibo/uploads").getJSONObject(0);
        assertTrue(post.getString("status"), post.getString("status").startsWith(TEXT));
        // The access token stored with the upload must be the one queued by signInToSinaNext.
        assertEquals("weibo-token pic", post.getString("token") + " " + post.getString("pic"));
    }

    @Test
    public void aTencentWeiboShareSignsInThenPosts() throws Exception {
        ShareActivity share = open(TEXT);
        WeiboToken token = new WeiboToken();
        token.accessToken = "tencent-token";
        token.openID = "8801";
        // Queued before the pick, so Tencent sign-in returns this token at once.
        AuthHelper.setNextToken(token);

        pick(share, "腾讯微博");
        share.findViewById(R.id.share_submit_btn).performClick();
        waitFor(share::isFinishing);

        assertEquals("分享成功", toast());
        // Tencent posts are recorded in WeiboAPI.POSTED rather than sent to the server.
        assertTrue(WeiboAPI.POSTED.get(0).startsWith(TEXT));
        assertTrue(WeiboAPI.POSTED.get(0).contains(LINK));
    }

    @Test
    public void aFailedShareShowsTheFailure() throws Exception {
        // The server answers with an error body; the activity reports failure and still finishes.
        server = TestSupport.startServer("weibo/2/statuses/update.json", j("{'error':'expired_token','error_code':21327}"));
        ShareActivity share = open(TEXT);
        signInToSinaNext();

        pick(share, "新浪微博");
        share.findViewById(R.id.share_submit_btn).performClick();
        waitFor(share::isFinishing);

        assertEquals("分享失败", toast());
    }

    @Test
    public void aSignInCancelledAtTheStandInSharesNothing() {
        // No sign-in result is queued, so the sign-in ends as cancelled.
        ShareActivity share = open(TEXT);

        pick(share, "新浪微博");

        assertEquals("授权取消", toast());
        // After a cancelled sign-in the input panel stays hidden and the platform grid stays
        // shown.
        assertEquals(View.GONE, share.findViewById(R.id.pop_layout_input).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.pop_layout_plat).getVisibility());
    }

    static ShareActivity open(String text) {
        return open(text, null);
    }

    static ShareActivity open(String text, String picture) {
        // A null picture is stored as a null pic_url.
        Bundle extra = new Bundle();
        extra.putString("pic_url", picture);
        extra.putString("title", TITLE);
        extra.putString("content", text);
        extra.putString("content_url", LINK);
        // The module name sent with the share; ShareEditTest passes the same value through
        // startShare.
        extra.putString("module", "news");
        Intent intent = new Intent().putExtra("extra", extra);
        // setup() runs create, start and resume, so the grid is ready when this returns.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** The next Sina sign-in answers with a token. */
    static void signInToSinaNext() {
        Bundle answer = new Bundle();
        answer.putString("access_token", "weibo-token");
        answer.putString("expires_in", "3600");
        SsoHandler.setNextResult(answer);
    }

    /** Taps the platform of that name in the grid. */
    static ShareActivity pick(ShareActivity share, String name) {
        GridView grid = (GridView) share.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A fresh view is made for each position only to read its label; the click is then
            // performed on the grid with that view.
            View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item.findViewById(R.id.item_name)).getText().toString())) {
                // The position also serves as the item id.
                grid.performItemClick(item, i, i);
                // Runs pending main-looper work, so the effects of the click, such as a sign-in
                // prompt or a started intent, are visible to the caller.
                TestSupport.idle();
                return share;
            }
        }
        // An unknown name fails the test instead of silently doing nothing.
        throw new AssertionError("no platform " + name);
    }

    static String j(String json) {
        // Lets JSON be written with single quotes inside Java strings; every apostrophe is
        // converted, including one meant as text.
        return json.replace('\'', '"');
    }
}
