/*
 * Drives one share from start to finish. ShareUtils.startShare with a SinaWeibo target signs in
 * through SsoHandler, which answers with the token queued beforehand, and then starts
 * ShareEditActivity. The test builds that activity from the intent the host started, replaces the
 * prefilled text and submits. It then checks the toast and the status the local ContentServer
 * stored under weibo/statuses. The fixtures and helpers come from ShareSheetTest and
 * UserAccountTest.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.ShareSheetTest.LINK;
import static com.zenbefen.android.factory.ShareSheetTest.POSTS;
import static com.zenbefen.android.factory.ShareSheetTest.TEXT;
import static com.zenbefen.android.factory.ShareSheetTest.TITLE;
import static com.zenbefen.android.factory.ShareSheetTest.j;
import static com.zenbefen.android.factory.UserAccountTest.toast;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.utils.share.ShareEditActivity;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.utils.share.SinaWeibo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** Sharing through ShareUtils: sign-in first, then the edit screen, whose edited text is the one sent. */
@RunWith(RobolectricTestRunner.class)
public class ShareEditTest {

    /**
     * Started inside the test and stopped in tearDown, which also runs when the test fails.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void theEditedTextIsTheOneSent() throws Exception {
        // The server stores each status update it receives with the POSTS field mapping, so the
        // test can read back what was sent.
        server = TestSupport.startServer("weibo/2/statuses/update.json", j(POSTS));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle item = new Bundle();
        item.putString("title", TITLE);
        item.putString("content", TEXT);
        item.putString("content_url", LINK);
        Bundle answer = new Bundle();
        answer.putString("access_token", "weibo-token");
        answer.putString("expires_in", "3600");
        // Queued before startShare, so sign-in completes at once with this token and the edit
        // screen opens.
        SsoHandler.setNextResult(answer);

        ShareUtils.startShare(host, "news", new SinaWeibo(host), item, null);
        // The edit screen is built from the intent the host recorded, since nothing else runs it
        // here.
        ShareEditActivity edit = Robolectric.buildActivity(ShareEditActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        EditText input = (EditText) edit.findViewById(R.id.comment_edit_input);
        // The input is prefilled with the item's content, possibly followed by more text.
        assertTrue(input.getText().toString().startsWith(TEXT));
        input.setText("红叶正当时（来自韶关客户端）");
        edit.findViewById(R.id.comment_submit).performClick();
        // Posting finishes asynchronously, so the test polls until the success toast appears.
        waitFor(() -> "分享成功".equals(toast()));

        assertEquals("分享成功", toast());
        assertTrue(host.isFinishing());
        // The stored status must start with the edited text rather than the original content, and
        // still carry the item's link.
        String status = server.store().collection("weibo/statuses").getJSONObject(0).getString("status");
        assertTrue(status, status.startsWith("红叶正当时"));
        assertTrue(status, status.contains(LINK));
    }
}
