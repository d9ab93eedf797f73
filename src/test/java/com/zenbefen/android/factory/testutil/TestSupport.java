package com.zenbefen.android.factory.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.util.DataRequestUtil;

import java.io.File;
import java.net.BindException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import contentserver.ContentServer;

/** Starts the content-server stand-in for a test and waits for answers that come on another thread. */
public class TestSupport {

    /**
     * Writes the pairs ("news/list", "[...]") into a fresh data set and serves it at the configured host's port,
     * once that port is free.
     */
    public static ContentServer startServer(String... pathAndJson) throws Exception {
        File dir = Files.createTempDirectory("data").toFile();
        // Arguments go in pairs of path and JSON, and a trailing path with no JSON is skipped.
        // "news/list" becomes news/list.json under the temp folder, with parent folders made here.
        for (int i = 0; i + 1 < pathAndJson.length; i += 2) {
            File f = new File(dir, pathAndJson[i] + ".json");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), pathAndJson[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // another test run on this machine may hold the port for a while: wait for it
        long end = System.currentTimeMillis() + 300000;
        while (true) {
            try {
                return ContentServer.start(port(), dir);
            } catch (BindException e) {
                // After 300000 ms (five minutes) of retries 200 ms apart, the last BindException
                // reaches the test.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** The port of the host in config/main.json, the one setting that points the app's URLs at the server. */
    static int port() throws Exception {
        String text = new String(Files.readAllBytes(new File("src/main/assets/config/main.json").toPath()),
                StandardCharsets.UTF_8);
        // A host URL without an explicit port gives -1 here.
        return URI.create(JSON.parseObject(text).getString("host")).getPort();
    }

    /**
     * Lets the requests still on their way answer on this test's main looper, rather than in the next test's,
     * then stops the server (if one was started).
     */
    public static void stop(ContentServer server) {
        try {
            // EXECUTOR must stay a static field of DataRequestUtil; a rename shows up only as an
            // AssertionError.
            java.lang.reflect.Field field = DataRequestUtil.class.getDeclaredField("EXECUTOR");
            field.setAccessible(true);
            ExecutorService requests = (ExecutorService) field.get(null);
            // Three rounds because answers run by idle() may queue further requests; a chain of
            // requests longer than that is not waited for.
            for (int round = 0; round < 3; round++) {
                // once one task holds each of the 3 request threads, every request queued before them is done
                CountDownLatch all = new CountDownLatch(3);
                for (int i = 0; i < 3; i++) {
                    requests.execute(() -> {
                        all.countDown();
                        try {
                            all.await();
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    });
                }
                all.await();
                idle();
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Runs posted work on the main looper until done, for at most 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            // On timeout this returns just as on success, so the test must assert its condition
            // afterwards.
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** The first view of that type in the tree under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return find(root, type, view -> true);
    }

    /** The first view of that type in the tree under root that matches, or null. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        // The root itself is tested first, then its children depth-first in child order.
        if (type.isInstance(root) && match.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text view under root that shows exactly that text, or null. */
    public static TextView findText(View root, String text) {
        // text must be non-null; the match is exact, with no trimming.
        return find(root, TextView.class, view -> text.equals(view.getText().toString()));
    }

    /** Every view of that type in the tree under root, in tree order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
