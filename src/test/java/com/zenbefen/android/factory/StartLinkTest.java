/*
 * Checks how Go2Util.join packs a module sign, screen name and parameters into one link and how
 * goTo resolves it. A named screen opens its activity with the parameters, the sign and the
 * caller's extras together in the "extra" bundle; a non-empty outlink opens the web screen
 * instead; a non-empty target replaces the screen name; an empty screen name opens the module's
 * own screen; an unknown screen or sign shows a toast and starts nothing. Each test starts from a
 * bare Activity and reads the intent Robolectric recorded for it.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenbefen.android.factory.base.ModuleActivity;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Links between screens: Go2Util.join builds them, Go2Util.goTo opens them. */
@RunWith(RobolectricTestRunner.class)
public class StartLinkTest {

    static Activity from() {
        // A bare activity serves only as the context that starts the next screen.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aJoinedLinkOpensTheNamedScreenWithItsParametersAndTheSign() {
        Activity a = from();
        // LinkedHashMap keeps the parameter order; the title's "&", "=" and spaces must survive
        // join and come back unchanged.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", "7");
        params.put("title", "韶关 & 新闻=1");
        Bundle extras = new Bundle();
        extras.putString("isActive", "ing");
        // Outlink and target are empty, so the screen name in the link decides the activity.
        Go2Util.goTo(a, Go2Util.join("vote", "VoteDetail", params), "", "", extras);

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VoteDetailActivity.class.getName(), next.getComponent().getClassName());
        Bundle extra = next.getBundleExtra("extra");
        assertEquals("7", extra.getString("id"));
        assertEquals("韶关 & 新闻=1", extra.getString("title"));
        assertEquals("vote", extra.getString("sign"));
        // The caller's extras are merged into the same bundle as the link's parameters.
        assertEquals("ing", extra.getString("isActive"));
    }

    @Test
    public void anOutlinkOpensInTheWebScreenAndATargetReplacesTheScreenName() {
        Activity a = from();
        // A non-empty outlink wins over the screen name; join also accepts null parameters.
        Go2Util.goTo(a, Go2Util.join("vote", "VoteDetail", null), "http://127.0.0.1:18765/page", "", null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18765/page", web.getBundleExtra("extra").getString("url"));

        // The link names LiveDetail, but the non-empty target "VoteDetail" decides the activity.
        Go2Util.goTo(a, Go2Util.join("vote", "LiveDetail", null), "", "VoteDetail", null);
        assertEquals(VoteDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAScreenNameAModuleOpensInItsOwnScreen() {
        Activity a = from();
        // The first configured sign, with no screen name, must open the generic module screen.
        String sign = ConfigureUtils.app_datas.keySet().iterator().next();
        Go2Util.goTo(a, Go2Util.join(sign, "", null), "", "", null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sign, next.getBundleExtra("extra").getString("sign"));
    }

    @Test
    public void aScreenThatDoesNotExistIsToldAndNotOpened() {
        Activity a = from();
        // A known sign with an unknown screen starts nothing and shows the same toast as an
        // unknown sign.
        Go2Util.goTo(a, Go2Util.join("vote", "NoSuchScreen", null), "", "", null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("该模块未配置", StartMainScreensTest.latestToast());

        Go2Util.goTo(a, Go2Util.join("no_such_module", "", null), "", "", null);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("该模块未配置", StartMainScreensTest.latestToast());
    }
}
