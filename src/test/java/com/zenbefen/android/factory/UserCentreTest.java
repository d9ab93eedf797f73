/*
 * Tests the signed-in user centre, the profile edit screen, phone binding and the invitation
 * screen against a content server seeded in each test with UserAccountTest's ACCOUNT. setUp marks
 * a user as signed in through the shared token and clears the stored mobile; tearDown empties the
 * token and stops the server. Each test drives the screens with the helpers borrowed from
 * UserAccountTest. It then checks both what a screen shows and the record the server keeps in
 * member/accounts.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.UserAccountTest.ACCOUNT;
import static com.zenbefen.android.factory.UserAccountTest.j;
import static com.zenbefen.android.factory.UserAccountTest.text;
import static com.zenbefen.android.factory.UserAccountTest.toast;
import static com.zenbefen.android.factory.UserAccountTest.type;
import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

/** The signed-in user's centre (name, editing it, binding a phone) and the invitation screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    private ContentServer server;

    @Before
    public void setUp() {
        // token-1 equals ACCOUNT's access_token, so the centre's requests act on that account.
        Variable.SETTING_USER_TOKEN = "token-1";
        Variable.SETTING_USER_MOBILE = "";
    }

    @After
    public void tearDown() {
        Variable.SETTING_USER_TOKEN = "";
        TestSupport.stop(server);
    }

    @Test
    public void theCentreShowsTheServersNameAndAnEditedNameIsKept() throws Exception {
        server = TestSupport.startServer("member/accounts", j("[" + ACCOUNT + "]"),
                "member/member", j("{'handler':'member','action':'member'}"),
                "member/member_update", j("{'handler':'member','action':'update'}"));
        ActivityController<UserCenterForWXActivity> controller = Robolectric.buildActivity(UserCenterForWXActivity.class).setup();
        UserCenterForWXActivity centre = controller.get();
        // The name arrives from the member/member request after setup, so the test waits for it.
        waitFor(() -> "韶关市民".equals(text(centre, R.id.user_center_name_tv)));
        // ACCOUNT's type is shouji, and for that type the centre shows the mobile sign-in label in
        // the email row.
        assertEquals("通过手机号码登录", text(centre, R.id.user_center_email_tv));

        centre.findViewById(R.id.user_center_update_layout).performClick();
        // The edit screen is built from the intent the centre started, and it is pre-filled with
        // the current nick name.
        UserUpdateInfoActivity edit = Robolectric
                .buildActivity(UserUpdateInfoActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        assertEquals("韶关市民", ((EditText) edit.findViewById(R.id.user_update_name_et)).getText().toString());
        type(edit, R.id.user_update_name_et, "丹霞山人");
        edit.findViewById(R.id.user_update_save_btn).performClick();
        // Saving finishes the edit screen only after the update has gone through, so waiting for
        // isFinishing also waits for the server.
        waitFor(edit::isFinishing);

        assertEquals("丹霞山人", server.store().collection("member/accounts").getJSONObject(0).getString("nick_name"));
        // Pausing and resuming the centre shows that it refreshes the name when it comes back, not
        // just on creation.
        controller.pause().resume();
        assertEquals("丹霞山人", text(centre, R.id.user_center_name_tv));
    }

    @Test
    public void aPhoneIsBoundWithTheSentCode() throws Exception {
        // Same account with its mobile emptied, so that binding has a number to set.
        server = TestSupport.startServer("member/accounts", j("[" + ACCOUNT.replace("'mobile':'13800138000'", "'mobile':''") + "]"),
                "member/member", j("{'handler':'member','action':'member'}"),
                "member/check_mobile_bind", j("{'handler':'member','action':'checkBind'}"),
                "member/sendcode", j("{'handler':'member','action':'sendcode'}"),
                "member/bind", j("{'handler':'member','action':'bind'}"));
        // The showPhone entry is put into the shared config map before the centre opens, and the
        // bind row is then expected to be visible.
        ConfigureUtils.api_map.put("baseset/showPhone", "1");
        UserCenterForWXActivity centre = Robolectric.buildActivity(UserCenterForWXActivity.class).setup().get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_center_bind_layout).getVisibility());

        centre.findViewById(R.id.user_center_bind_layout).performClick();
        // Binding reuses the register screen, opened from the intent the centre started.
        ActivityController<MobileRegisterForElineActivity> bindScreen = Robolectric
                .buildActivity(MobileRegisterForElineActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
        MobileRegisterForElineActivity bind = bindScreen.get();
        type(bind, R.id.register_mobile_et, "13712345678");
        bind.findViewById(R.id.register_send_verify).performClick();
        waitFor(() -> "发送成功".equals(toast()));
        // As in sign-up, the code is taken from what the server recorded in member/codes.
        type(bind, R.id.register_verify_et, server.store().collection("member/codes").getJSONObject(0).getString("code"));
        type(bind, R.id.register_pwd_et, "123456");
        bind.findViewById(R.id.register_btn).performClick();
        waitFor(() -> "绑定成功".equals(toast()));

        // Binding writes the new number onto the existing account rather than creating a second
        // one.
        assertEquals("13712345678", server.store().collection("member/accounts").getJSONObject(0).getString("mobile"));
        assertTrue(bind.isFinishing());
        // the finished screen is destroyed, which stops its countdown before the next test
        bindScreen.pause().stop().destroy();
    }

    @Test
    public void anInviterCodeIsSentOnceAndThenShown() throws Exception {
        server = TestSupport.startServer("member/accounts", j("[" + ACCOUNT + "]"),
                "member/inviter", j("{'handler':'member','action':'invite'}"),
                "member/inviter_update", j("{'handler':'member','action':'inviteUpdate','answer':{'copywriting':'邀请码设置成功'}}"),
                "member/invite_plan", j("[{'content':'<p>邀请好友注册</p>'}]"));
        InvitePersonActivity invite = Robolectric.buildActivity(InvitePersonActivity.class).setup().get();
        View ok = invite.findViewById(R.id.edit_ok_recom_btn);
        // Both the confirm button and the invitation block appear only after their requests
        // answer, so each is waited for separately.
        waitFor(() -> ok.getVisibility() == View.VISIBLE);
        waitFor(() -> invite.findViewById(R.id.invate_ll).getVisibility() == View.VISIBLE);
        // The plan's HTML from member/invite_plan is loaded into the WebView with
        // loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) invite.findViewById(R.id.invate_plan)).getLastLoadDataWithBaseURL().data.contains("邀请好友注册"));

        type(invite, R.id.user_tel, "SG2016");
        ok.performClick();
        waitFor(invite::isFinishing);
        assertEquals("邀请码设置成功", toast());
        JSONObject account = server.store().collection("member/accounts").getJSONObject(0);
        // The typed code is stored on the account as spreadcode.
        assertEquals("SG2016", account.getString("spreadcode"));

        // A second visit sees the code already set: it is shown read-only in the same field, and
        // the confirm button is gone.
        InvitePersonActivity again = Robolectric.buildActivity(InvitePersonActivity.class).setup().get();
        EditText code = (EditText) again.findViewById(R.id.user_tel);
        waitFor(() -> code.getText().length() > 0);
        assertEquals("您的邀请码是：SG2016", code.getText().toString());
        assertFalse(code.isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.edit_ok_recom_btn).getVisibility());
    }
}
