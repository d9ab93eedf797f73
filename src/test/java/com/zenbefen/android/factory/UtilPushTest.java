/*
 * Tests the push entry points: JPushReceiver handling a tapped notification, JumpActivity handling
 * an AVOS push payload, and the set-up helpers for JPush and AVOS push, which follow the
 * is_receive_notify preference. Results are read from the intents started on the application or
 * the screen, and from static fields on JPushInterface and PushService.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import com.avos.avoscloud.PushService;

/** Push: set-up with tags and alias, the receive-notify setting, and a tapped notification opening its content. */
@RunWith(RobolectricTestRunner.class)
public class UtilPushTest {

    @Test
    public void tappedNotificationForAModuleItemOpensThatItem() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers VoteDetail as the vote module's detail screen; the receiver opens that name
        // with Activity appended. In the payload, the key names the module and the value is the
        // item id.
        ConfigureUtils.getModuleData("vote").put("detail", "VoteDetail");
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        tap.putExtra(JPushInterface.EXTRA_EXTRA, "{\"vote\":\"12\"}");

        // The receiver is called directly with the application context, so the started intent is
        // recorded on the application's shadow.
        new JPushReceiver().onReceive(app, tap);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.VoteDetailActivity", started.getComponent().getClassName());
        Bundle extra = started.getBundleExtra("extra");
        assertEquals("12", extra.getString("id"));
        assertEquals("vote", extra.getString("sign"));
    }

    @Test
    public void avosPushWithAWebLinkOpensTheLink() {
        String link = "http://127.0.0.1:18765/web/page?appid=1";
        // The payload travels under com.avos.avoscloud.Data. Its web link is opened in a
        // WebActivity, and the jump screen then finishes.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class)
                .putExtra("com.avos.avoscloud.Data", "{\"alert\":\"便民新服务上线\",\"web\":\"" + link + "\"}");

        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, push).setup().get();

        Intent started = shadowOf(jump).getNextStartedActivity();
        assertEquals("com.zenbefen.android.factory.WebActivity", started.getComponent().getClassName());
        assertEquals(link, started.getBundleExtra("extra").getString("url"));
        assertTrue(jump.isFinishing());
    }

    @Test
    public void pushIsSetUpWithTagsAndAliasAndFollowsTheReceiveSetting() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceService sp = SharedPreferenceService.getInstance(app);

        // With notifications off, set-up still initialises JPush and adds the tags, but leaves
        // push stopped and the shared flag false.
        sp.put("is_receive_notify", false);
        JPushInitUtil.initJpush(app, sp);
        assertTrue(JPushInterface.initialized);
        assertTrue(JPushInterface.isPushStopped(app));
        assertFalse(Variable.IS_RECEIVE_NOTIFY);
        assertTrue(JPushInterface.tags.contains("official"));
        assertTrue(JPushInterface.tags.contains("1_0"));

        // Running set-up again with notifications on resumes push.
        sp.put("is_receive_notify", true);
        JPushInitUtil.initJpush(app, sp);
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void avosPushSubscribesToTheJumpScreenOnlyWhileNotificationsAreOn() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferenceService sp = SharedPreferenceService.getInstance(app);

        sp.put("is_receive_notify", true);
        // With notifications on, the "android" channel and the default callback both point at
        // JumpActivity; turning them off and running set-up again removes the channel.
        AvosInitUtil.initAvPush(app, sp);
        assertEquals(JumpActivity.class, PushService.channels.get("android"));
        assertEquals(JumpActivity.class, PushService.defaultPushCallback);

        sp.put("is_receive_notify", false);
        AvosInitUtil.initAvPush(app, sp);
        assertFalse(PushService.channels.containsKey("android"));
    }
}
