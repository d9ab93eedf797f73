/*
 * Checks two UmengUtil helpers under Robolectric. An update check whose agent result is primed
 * beforehand must end in a toast carrying the time-out string. The feedback helper must start an
 * activity that resolves to FeedBackActivity. The agent's result is static state, so a test sets
 * it first and tearDown puts it back.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.zenbefen.android.factory.util.UmengUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Update check messages and the feedback action. */
@RunWith(RobolectricTestRunner.class)
public class UtilUmengTest {

    @After
    public void tearDown() {
        // Restores the agent's static result after every test, so the value primed by one test
        // never reaches the next.
        UmengUpdateAgent.setResult(1, null);
    }

    @Test
    public void updateCheckThatTimesOutSaysSo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UmengUpdateAgent.setResult(3, null);

        UmengUtil.goCheckUpdate(activity);
        // Moves the main looper's clock a second ahead, so work the check posts with a delay has
        // run before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(activity.getString(R.string.umeng_update_time_out), text.getText().toString());
    }

    @Test
    public void feedbackActionOpensTheFeedbackScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UmengUtil.goFeedbackAgent(activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Resolving through the package manager yields the target class whether the helper built
        // an explicit or an implicit intent.
        assertEquals("com.zenbefen.android.factory.FeedBackActivity",
                activity.getPackageManager().resolveActivity(started, 0).activityInfo.name);
    }
}
