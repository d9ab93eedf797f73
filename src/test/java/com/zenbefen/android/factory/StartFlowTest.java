/*
 * Drives start-up under Robolectric, moving the main looper's clock by hand instead of waiting.
 * launch() builds StartActivity, runs WELCOME_TIME of its clock and returns the intent it
 * recorded; markOpened() stores the current version name, which turns later launches toward the
 * main screen instead of the guide. The ad test starts a local ContentServer through TestSupport,
 * polls a preference filled by the fetch, then launches again to see the ad screen started
 * alongside the main screen. swipe() sends a three-event gesture used on the guide pager.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zenbefen.android.factory.exception.CrashHandler;
import com.zenbefen.android.factory.main.MainSlideActivity;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.file.SharedPreferenceService;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import contentserver.ContentServer;

/** Start-up: the launcher, the guide pages, the start-up ad and the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /** Lets the welcome page run out and returns what the launcher started. */
    static Intent launch() {
        // setup() runs the activity through create, start and resume before the clock is moved.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Exactly WELCOME_TIME of the clock is enough to run the delayed step that finishes the
        // welcome page and starts the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartActivity.WELCOME_TIME));
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    static void markOpened() {
        // Writing the current version name under APP_VERSION_NAME is the same mark the guide
        // leaves after its last page.
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("APP_VERSION_NAME", Variable.APP_VERSION_NAME);
    }

    @Test
    public void firstOpenOfAVersionShowsTheGuide() {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // Without the mark the launcher also sets the global first-open flag.
        assertTrue(Variable.IS_FIRST_OPEN);
    }

    @Test
    public void laterOpensGoToTheConfiguredMainScreen() {
        markOpened();
        Intent next = launch();
        // The configured main screen here is the slide form.
        assertEquals(MainSlideActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theConfiguredAdIsFetchedAtOneStartAndShownOverTheMainScreenAtTheNext() throws Exception {
        // The stub answers the ad path with the text "BM", so the saved ad file's bytes are
        // exactly that text.
        ContentServer server = TestSupport.startServer("ad/ad.bmp", "{\"handler\":\"text\",\"text\":\"BM\"}");
        SharedPreferenceService preferences = SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication());
        markOpened();
        try {
            assertEquals(ConfigureUtils.getMainActivity().getName(), launch().getComponent().getClassName());
            // The ad is fetched asynchronously during this first start; the test polls until the
            // link has been stored.
            TestSupport.waitFor(() -> !preferences.get("AD_LINK", "").isEmpty());
        } finally {
            // Stopping in finally frees the server even when the wait fails.
            TestSupport.stop(server);
        }
        assertEquals(ConfigureUtils.host + "/ad/page", preferences.get("AD_LINK", ""));
        // The ad is served from ad.bmp but saved as ad.png under AD_PATH.
        assertEquals("BM", new String(Files.readAllBytes(new File(Variable.AD_PATH, "ad.png").toPath()), "UTF-8"));

        // A second start, now with the ad saved, runs the welcome page again.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartActivity.WELCOME_TIME));
        // the ad is started last, over the main screen
        assertEquals(AdLaunchActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The second recorded intent is the main screen, so both screens are started from one
        // launch.
        assertEquals(ConfigureUtils.getMainActivity().getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideSwipesAndItsLastPageLeadsToTheMainScreen() {
        // GuideActivity reads the global flag, so it is set to act as the first open of this
        // version.
        Variable.IS_FIRST_OPEN = true;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // a right-to-left swipe on the first page only turns the page
        swipe(guide, 300, 20);
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Jumping to the last of the three pages makes the same right-to-left swipe leave the
        // guide.
        pager.setCurrentItem(2);
        swipe(guide, 300, 20);

        assertEquals(ConfigureUtils.getMainActivity().getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // Leaving through the last page stores the version name, marking this version as opened.
        assertEquals(Variable.APP_VERSION_NAME, SharedPreferenceService.getInstance(guide).get("APP_VERSION_NAME", "x"));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theJumpButtonGoesToTheMainScreenOnFirstOpenOnly() {
        Variable.IS_FIRST_OPEN = true;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.jump_iv).performClick();
        assertNotNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(guide.isFinishing());

        // The flag is not set again for this second guide; its jump button only finishes it and
        // starts nothing.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        again.findViewById(R.id.jump_iv).performClick();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theApplicationRegistersTheCrashHandlerWhichLogsToTheLogFolder() throws Exception {
        // The application registered the handler at start-up, and getInstance returns that same
        // object.
        assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The handler writes only when external storage reports itself mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The returned name is the file created under LOG_PATH, holding the given text unchanged
        // as UTF-8.
        String name = CrashHandler.saveCrashInfo2File("崩溃日志：boom");
        assertEquals("崩溃日志：boom", new String(Files.readAllBytes(new File(Variable.LOG_PATH, name).toPath()), "UTF-8"));
    }

    @Test
    public void theAdScreenShowsTheAdSavesItAndFollowsItsLink() throws Exception {
        // A small 20x30 image saved as ad.png gives the ad screen something to show.
        Bitmap bmp = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(Variable.AD_PATH, "ad.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String link = ConfigureUtils.host + "/ad/page";
        // The stored link is what a tap on the ad will open.
        SharedPreferenceService.getInstance(RuntimeEnvironment.getApplication()).put("AD_LINK", link);
        AdLaunchActivity ad = Robolectric.buildActivity(AdLaunchActivity.class).setup().get();
        assertNotNull(((ImageView) ad.findViewById(R.id.ad_img)).getDrawable());

        // Download copies the image into FILE_PATH; exactly one file is expected, so the folder
        // starts empty.
        ad.findViewById(R.id.ad_download).performClick();
        String[] saved = new File(Variable.FILE_PATH).list();
        assertEquals(1, saved.length);
        // The toast joins its prefix, FILE_PATH and the file name with nothing between them.
        assertEquals("图片已保存到" + Variable.FILE_PATH + saved[0], StartMainScreensTest.latestToast());

        // Tapping the image opens the web screen with the stored link as "url" in the "extra"
        // bundle and closes the ad.
        ad.findViewById(R.id.ad_img).performClick();
        Intent web = shadowOf(ad).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getBundleExtra("extra").getString("url"));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void withoutASavedAdTheAdScreenTellsAndCloses() {
        // Removes any saved ad; delete's result is ignored when no file exists.
        new File(Variable.AD_PATH, "ad.png").delete();
        AdLaunchActivity ad = Robolectric.buildActivity(AdLaunchActivity.class).setup().get();
        assertEquals("加载美图出现了小小的错误，请稍后重试:(", StartMainScreensTest.latestToast());
        assertTrue(ad.isFinishing());
    }

    /**
     * Down, halfway move and up at y=200, 50 ms apart: from 300 to 20 passes x=160, a
     * right-to-left swipe.
     */
    static void swipe(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }
}
