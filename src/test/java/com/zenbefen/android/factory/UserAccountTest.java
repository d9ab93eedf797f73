/*
 * Drives the sign-in screens under Robolectric against a local content server that each test seeds
 * with canned handler descriptions, then checks the shared Variable fields, stored preferences and
 * database, toasts, and which screens finish. A test starts the server with startServer and opens
 * the login screen with openLogin, which waits for the platform rows to load. It acts through the
 * helpers type, row and text, and reads what the server recorded from server.store(). Setup and
 * teardown clear the static sign-in state so that one test's token or callback cannot leak into
 * the next, and teardown also stops the server.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.base.LoginBaseActivity;
import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.callback.ILoginCallBack;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenbefen.android.app.shaoguan.wxapi.WXEntryActivity;

import net.tsz.afinal.FinalDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/** Signing up by mobile, signing in and out, the third-party sign-in, and the form checks. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    /**
     * A JSON fragment in single quotes, which j turns into real JSON, spliced into the register
     * and login handler descriptions. It maps each failure key to an error code and the text the
     * app shows; the wrong-password test expects the 'password' entry's text as its toast.
     */
    static final String ERRORS = "'errors':{'password':{'ErrorCode':'0x0011','ErrorText':'密码错误'},"
            + "'nouser':{'ErrorCode':'0x0010','ErrorText':'该帐号不存在'},'code':{'ErrorCode':'0x0012','ErrorText':'验证码错误'}}";
    /**
     * One existing mobile account whose password is 123456 and whose token is token-1. Tests that
     * need an already registered user seed member/accounts with it, and UserCentreTest reuses it.
     */
    static final String ACCOUNT = "{'member_id':'1','member_name':'13800138000','password':'123456','nick_name':'韶关市民',"
            + "'mobile':'13800138000','type':'shouji','avatar':'','access_token':'token-1'}";

    /**
     * Each test assigns this before acting so that tearDown can stop it.
     */
    private ContentServer server;

    @Before
    public void setUp() {
        // The Variable fields are static and shared by every test in the JVM, so resetting them
        // makes every sign-in assertion start from an empty token, name and callback.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_NAME = "";
        Variable.LOGIIN_CALLBACK = null;
        // LoginBaseActivity keeps its activities in a static list, so screens from an earlier test
        // would otherwise still be in it.
        LoginBaseActivity.activities.clear();
    }

    @After
    public void tearDown() {
        // Reuses setUp to wipe the same static state after the test, so later test classes start
        // signed out.
        setUp();
        TestSupport.stop(server);
    }

    /**
     * Seeds seven routes; member/plant lists four platforms, which is why openLogin and the WeChat
     * test wait for exactly four rows. accounts is the initial member/accounts array as
     * single-quoted JSON, "[]" for none.
     */
    static ContentServer startServer(String accounts) throws Exception {
        return TestSupport.startServer("member/plant", j("{'list':[{'mark':'shouji','name':'手机'},{'mark':'sina','name':'新浪微博'},"
                        + "{'mark':'qq','name':'QQ'},{'mark':'weixin','name':'微信'}]}"),
                "member/accounts", j(accounts),
                "member/sendcode", j("{'handler':'member','action':'sendcode','need':'absent'}"),
                "member/register", j("{'handler':'member','action':'register'," + ERRORS + "}"),
                "member/login", j("{'handler':'member','action':'login'," + ERRORS + "}"),
                "member/plant_login", j("{'handler':'member','action':'plant'}"),
                "member/member", j("{'handler':'member','action':'member'}"));
    }

    /**
     * Full cycle: register with the code the server recorded, sign out from the user centre, then
     * sign in again with the same number and password and get the same token.
     */
    @Test
    public void aNewAccountSignsUpWithTheSentCodeSignsOutAndSignsInAgain() throws Exception {
        server = startServer("[]");
        LoginActivity login = openLogin();

        login.findViewById(R.id.register_btn).performClick();
        // The register screen is built from the intent the login screen started, so it receives
        // whatever extras the login screen passed.
        ActivityController<MobileRegisterForElineActivity> registerScreen = Robolectric
                .buildActivity(MobileRegisterForElineActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MobileRegisterForElineActivity register = registerScreen.get();
        type(register, R.id.register_mobile_et, "13912345678");
        register.findViewById(R.id.register_send_verify).performClick();
        // Sending the code is asynchronous; waitFor polls until the success toast is shown.
        waitFor(() -> "发送成功".equals(toast()));
        // The code is read from the server's member/codes store instead of being guessed, so the
        // test types exactly what was sent to that number.
        JSONObject sent = server.store().collection("member/codes").getJSONObject(0);
        assertEquals("13912345678", sent.getString("mobile"));
        type(register, R.id.register_verify_et, sent.getString("code"));
        type(register, R.id.register_pwd_et, "secret1");
        register.findViewById(R.id.register_btn).performClick();
        // Registration counts as done once the shared token becomes non-empty.
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());

        JSONObject account = server.store().collection("member/accounts").getJSONObject(0);
        assertEquals(account.getString("access_token"), Variable.SETTING_USER_TOKEN);
        assertEquals("13912345678", Variable.SETTING_USER_NAME);
        assertEquals("13912345678", SharedPreferenceService.getInstance(login).get("member_name", ""));
        // A successful registration closes both the register screen and the login screen that
        // opened it.
        assertTrue(login.isFinishing() && register.isFinishing());
        // the finished screen is destroyed, which stops its countdown before the next test
        registerScreen.pause().stop().destroy();

        // Opened with no intent, so the centre reads the signed-in user from the state that
        // registration left behind.
        UserCenterForWXActivity centre = Robolectric.buildActivity(UserCenterForWXActivity.class).setup().get();
        assertEquals("13912345678", text(centre, R.id.user_center_name_tv));
        centre.findViewById(R.id.user_center_exit_btn).performClick();
        // Signing out clears the token, deletes every stored UserBean and closes the centre.
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertEquals(0, db(centre).findAllByWhere(UserBean.class, null).size());
        assertTrue(centre.isFinishing());

        LoginActivity again = openLogin();
        type(again, R.id.login_name_et, "13912345678");
        type(again, R.id.login_pwd_et, "secret1");
        again.findViewById(R.id.login_btn).performClick();
        waitFor(() -> !Variable.SETTING_USER_TOKEN.isEmpty());
        assertEquals(account.getString("access_token"), Variable.SETTING_USER_TOKEN);
        // Signing in writes the user to the local database; db opens that same database to read
        // the record back.
        assertEquals("13912345678", db(again).findAllByWhere(UserBean.class, null).get(0).getMobile());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        server = startServer("[" + ACCOUNT + "]");
        LoginActivity login = openLogin();

        type(login, R.id.login_name_et, "13800138000");
        type(login, R.id.login_pwd_et, "654321");
        login.findViewById(R.id.login_btn).performClick();
        // The failure path shows a toast instead of setting a token, so the test waits for any
        // toast to appear.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("密码错误", toast());
        assertEquals("", Variable.SETTING_USER_TOKEN);
        // The login screen stays open after a refused sign-in.
        assertFalse(login.isFinishing());
    }

    @Test
    public void theRegisterFormRefusesABadNumberAnEmptyCodeAndAShortPassword() throws Exception {
        server = startServer("[]");
        MobileRegisterForElineActivity register = Robolectric.buildActivity(MobileRegisterForElineActivity.class).setup().get();

        type(register, R.id.register_mobile_et, "1391234");
        register.findViewById(R.id.register_send_verify).performClick();
        assertEquals("手机号格式不正确", toast());
        type(register, R.id.register_pwd_et, "secret1");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("请输入正确的手机号", toast());

        type(register, R.id.register_mobile_et, "13912345678");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("请输入验证码", toast());

        type(register, R.id.register_verify_et, "123456");
        type(register, R.id.register_pwd_et, "12345");
        register.findViewById(R.id.register_btn).performClick();
        assertEquals("请输入6-14的密码", toast());

        // The sleep and idle give any stray background request time to reach the server, so the
        // empty stores prove that no code was sent and no account was created.
        Thread.sleep(300);
        TestSupport.idle();
        assertTrue(server.store().collection("member/codes").isEmpty());
        assertTrue(server.store().collection("member/accounts").isEmpty());
    }

    @Test
    public void aSinaSignInGoesThroughThePlantLoginAndTellsTheWaitingCaller() throws Exception {
        server = startServer("[]");
        // A one-element array lets the anonymous callback record the context it is given, and lets
        // waitFor see that it was called.
        final Context[] told = new Context[1];
        Variable.LOGIIN_CALLBACK = new ILoginCallBack() {
            @Override
            public void loginCallBack(Context c) {
                told[0] = c;
            }
        };
        LoginActivity login = openLogin();
        Bundle answer = new Bundle();
        answer.putString("access_token", "weibo-token");
        answer.putString("expires_in", "3600");
        answer.putString("uid", "5501");
        // The bundle handed to the Sina SSO handler's next result carries the token, an expiry in
        // seconds and the uid.
        SsoHandler.setNextResult(answer);

        row(login, "新浪微博登录").performClick();
        waitFor(() -> told[0] != null);

        JSONObject account = server.store().collection("member/accounts").getJSONObject(0);
        assertEquals("sina", account.getString("type"));
        // The uid from the bundle becomes platform_id of the account that plant_login creates,
        // with type sina.
        assertEquals("5501", account.getString("platform_id"));
        assertEquals(account.getString("access_token"), Variable.SETTING_USER_TOKEN);
        // The Weibo token is also kept in the app's sina_weibo preferences under the key "token".
        assertEquals("weibo-token", login.getSharedPreferences("sina_weibo", Context.MODE_PRIVATE).getString("token", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aSignInCancelledAtTheStandInSignsNobodyIn() throws Exception {
        server = startServer("[]");
        LoginActivity login = openLogin();

        row(login, "QQ登录").performClick();

        assertEquals("取消授权", toast());
        // The same sleep-then-idle pattern lets any late request land before the empty checks are
        // made.
        Thread.sleep(300);
        TestSupport.idle();
        assertEquals("", Variable.SETTING_USER_TOKEN);
        assertTrue(server.store().collection("member/accounts").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWeChatSignInComesBackThroughTheEntryScreenAndSignsInWithItsCode() throws Exception {
        server = startServer("[]");
        // The controller is kept so that newIntent can deliver the entry screen's intent to this
        // same login instance rather than to a new one.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LinearLayout rows = (LinearLayout) controller.get().findViewById(R.id.login_layout);
        waitFor(() -> rows.getChildCount() == 4);
        // This auth code is what the sign-in sends on, and it ends up as the account's
        // platform_id.
        WXAPIFactory.authCode = "wx-code-7";

        row(controller.get(), "微信登录").performClick();
        // The WeChat request is started through the application context, so the application's
        // shadow holds the started intent, not the login screen's shadow.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Delivers the entry screen's intent to the existing login screen, which then signs in
        // with the code it carries.
        controller.newIntent(back);
        waitFor(() -> !"".equals(Variable.SETTING_USER_TOKEN));

        JSONObject account = server.store().collection("member/accounts").getJSONObject(0);
        assertEquals("weixin", account.getString("type"));
        assertEquals("wx-code-7", account.getString("platform_id"));
        assertTrue(entry.isFinishing());
    }

    /**
     * The platform rows are filled in after setup from member/plant, so this waits for all four;
     * calling row before they exist would throw.
     */
    static LoginActivity openLogin() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LinearLayout rows = (LinearLayout) login.findViewById(R.id.login_layout);
        waitFor(() -> rows.getChildCount() == 4);
        return login;
    }

    /**
     * Finds a platform row by the label in its login_plat_text view. It throws an AssertionError
     * naming the label when no row matches, so a missing platform fails the test with a clear
     * message.
     */
    static android.view.View row(Activity login, String label) {
        LinearLayout rows = (LinearLayout) login.findViewById(R.id.login_layout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (label.equals(((TextView) rows.getChildAt(i).findViewById(R.id.login_plat_text)).getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Opens the database with the same name, debug flag and version that the app uses, so tests
     * read what the app wrote.
     */
    static FinalDb db(Context c) {
        return FinalDb.create(c, Variable.DATABASE_NAME, Variable.IS_DEBUG, Variable.DATABASE_VERSION, null);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while no toast has been shown. Otherwise it reads the text from toast_text in
     * the toast's custom view, so it only works for toasts built with that layout.
     */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Replaces every single quote with a double quote, so fixtures can be written without
     * escaping. As a result, any value containing an apostrophe would be changed too.
     */
    static String j(String json) {
        return json.replace('\'', '"');
    }
}
