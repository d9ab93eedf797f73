package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.constants.MainUI;
import com.zenbefen.android.factory.util.ConfigureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import com.slidingmenu.lib.app.SlidingFragmentActivity;

import contentserver.ContentServer;

/**
 * Starts the app as a new user would: the content-server stand-in with stubs/sample-data on the configured host's
 * port, then the launcher activity of the manifest. It follows the app (welcome, guide on the first open, main
 * screen), prints the texts on each screen and writes a screenshot of it under target/.
 *
 *   mvn -q -Pstart test                               the configured main-screen form
 *   mvn -q -Pstart test -Dmain_ui=tabbed               tabbed, slide or slideOnlyRight
 *   mvn -q -Pstart test -Dsign=vote                    then opens the module with that sign
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // a frame every 250 ms of the app's clock keeps busy screens quick to run; the screenshots draw on their own.
        // Frames wait for the clock (settle moves it), so a screen that asks for a new layout in each frame still ends.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(250));
        ShadowChoreographer.setPaused(true);
        // The server has to listen on the port that the app's configured addresses use.
        // URI.getPort gives -1 when the host has no explicit port.
        int port = URI.create(ConfigureUtils.host).getPort();
        // This path is relative to the working directory, which is the module root when the test
        // runs under Maven.
        ContentServer server = ContentServer.start(port, new File("stubs/sample-data"));
        try {
            // An empty property keeps the configured form. MainUI.valueOf throws on a name that is
            // not a MainUI constant, and the finally block still stops the server.
            String ui = System.getProperty("main_ui", "");
            if (!ui.isEmpty()) {
                ConfigureUtils.mainUI = MainUI.valueOf(ui);
            }
            Context app = RuntimeEnvironment.getApplication();
            // This follows whichever activity the manifest marks as the launcher. With no launcher
            // entry the intent is null and classOf fails.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity start = Robolectric.buildActivity(classOf(launch), launch).setup().get();
            settle(250);
            show("start", start);
            // The extra 100 ms gives the welcome page's delayed start a margin. Settle moves the
            // clock in 100 ms steps, so it can run up to 99 ms past the asked time.
            settle(StartActivity.WELCOME_TIME + 100);

            // Each Robolectric test starts with empty preferences, so this is always a first open
            // and the launcher starts the guide.
            Intent next = shadowOf(start).getNextStartedActivity();
            Activity guide = Robolectric.buildActivity(classOf(next), next).setup().get();
            settle(300);
            show("guide", guide);
            System.out.println("  guide pages: "
                    + ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
            // through the guide pages: the jump button leads to the main screen on the first open
            guide.findViewById(R.id.jump_iv).performClick();
            next = shadowOf(guide).getNextStartedActivity();

            // The controller is kept, not just the activity, so the sign step can pause, hand a
            // new intent to and resume this same instance.
            ActivityController<? extends Activity> main = Robolectric.buildActivity(classOf(next), next).setup();
            // This runs 1500 ms of app clock for delayed work and waits at least 5 s of real time
            // for the modules' answers from the server.
            settle(1500, 5000);
            show("main", main.get());
            if (main.get() instanceof SlidingFragmentActivity) {
                // the modules of the slide forms are listed in the side menu
                ((SlidingFragmentActivity) main.get()).getSlidingMenu().showMenu(false);
                settle(300);
                show("main-menu", main.get());
                ((SlidingFragmentActivity) main.get()).getSlidingMenu().showContent(false);
            }

            String sign = System.getProperty("sign", "");
            if (!sign.isEmpty()) {
                Bundle extra = new Bundle();
                extra.putString("sign", sign);
                // This follows the platform's order for a running activity: paused, then the new
                // intent, then resumed.
                main.pause();
                // The copy keeps the main screen's component, and the sign goes in the "extra"
                // bundle where the main screens read it.
                main.newIntent(new Intent(next).putExtra("extra", extra));
                main.resume();
                settle(1500, 5000);
                Activity module = main.get();
                Intent opened = shadowOf(module).getNextStartedActivity();
                if (opened != null) {
                    // a module that is not on the main screen opens on a screen of its own
                    module = Robolectric.buildActivity(classOf(opened), opened).setup().get();
                    settle(1500, 5000);
                }
                show("sign-" + sign, module);
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // The cast is unchecked because the class is looked up by name. An intent without a
        // component throws here.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void settle(long ms) throws InterruptedException {
        settle(ms, ms);
    }

    /**
     * Runs posted and delayed work for ms milliseconds of the app's clock (each 16 ms of it draws a frame) and waits
     * at least realMs for network answers, running what they post.
     */
    private static void settle(long ms, long realMs) throws InterruptedException {
        // The loop ends only when both the app clock has reached ms and realMs of wall time has
        // passed. For example, settle(1500, 5000) takes 15 clock steps, then only runs what is
        // already due until 5 s have passed.
        long end = System.currentTimeMillis() + realMs;
        long clock = 0;
        while (clock < ms || System.currentTimeMillis() < end) {
            if (clock < ms) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                clock += 100;
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The sleep gives network threads time to answer and post their results to the main
            // looper.
            Thread.sleep(50);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println();
        System.out.println("=== " + name + ": " + activity.getClass().getSimpleName());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.print(texts);
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            StringBuilder toastTexts = new StringBuilder();
            collect(toast.getView(), toastTexts);
            System.out.print("  (latest toast) " + toastTexts);
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out
        // (setup and a settle).
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // a picture fades in over its placeholder from the first time it is drawn, and a list may bind its rows once
        // more first: draw, let the fades run, and draw again
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // The three draws move the app clock 800 ms in all.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            }
            root.draw(new Canvas(bmp));
        }
        new File("target").mkdirs();
        // The same name overwrites the screenshot of an earlier run.
        File file = new File("target", "start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    private static void collect(View v, StringBuilder out) {
        // Hidden views and their subtrees are left out. A view without a parent is where the walk
        // starts and is always read.
        if (!v.isShown() && v.getParent() != null) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Whitespace-only texts are skipped, and line breaks are joined so each text
                // prints as one line.
                out.append("  ").append(text.toString().trim().replace('\n', ' ')).append('\n');
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
