/*
 * Draws ScreenShotUtil's Panel with Robolectric's native graphics on a fixed 360x640dp xhdpi
 * screen, then checks both the pixels drawn and the shot file written. Each test saves two solid
 * pictures into a relative folder under the working directory and draws the panel onto a bitmap
 * two screens tall. The teardown then removes that folder tree.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ScreenShotUtil's panel: two pictures stretched to the screen, stacked, drawn and written as a shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = UtilScreenShotTest.OpenFilesStay.class)
public class UtilScreenShotTest {

    /**
     * BitmapFactory.decodeFile closes through IoBridge, where Robolectric's hook needs java.io opened to
     * the tests, which the build does not do; here the files stay open instead.
     */
    @Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
    public static class OpenFilesStay {
        /**
         * With this empty body the descriptor is never closed. The file itself is still deleted in
         * tearDown.
         */
        @Implementation
        protected static void closeAndSignalBlockedThreads(FileDescriptor fd) {
        }
    }

    /** The panel's own relative folder, here under the working directory. */
    private static final File DIR = new File("data/data/com.test/filse");

    @After
    public void tearDown() {
        // File.delete fails quietly on a folder that is not empty. So data/data/com.test is
        // removed recursively first, and only then its two emptied ancestors.
        delete(DIR.getParentFile());
        new File("data/data").delete();
        new File("data").delete();
    }

    @Test
    public void thePanelStacksBothPicturesAtScreenSizeAndWritesTheShot() throws Exception {
        Bitmap drawn = drawPanel();
        int w = Variable.WIDTH, h = Variable.HEIGHT;
        // 640dp at xhdpi's density of 2 gives 1280 px.
        assertEquals(1280, h); // a screen larger than 480x800

        // The red picture is 100x50 and the green one 50x100, yet each reaches the band's far
        // corner. So both are stretched to the full screen, not scaled in proportion: red fills
        // rows 0 to h-1, green rows h to 2h-1.
        assertEquals(Color.RED, drawn.getPixel(w - 1, h - 1));
        assertEquals(Color.GREEN, drawn.getPixel(w - 1, h));
        assertEquals(Color.GREEN, drawn.getPixel(w - 1, 2 * h - 1));
        Bitmap shot = BitmapFactory.decodeFile(new File(DIR, "new1.png").getPath());
        assertEquals(400, shot.getWidth());
        // Near row 200 of the 400-wide shot, red lies above and green below. Thresholds are used
        // here, not exact colours.
        assertTrue(Color.red(shot.getPixel(200, 190)) > 200 && Color.green(shot.getPixel(200, 210)) > 200);
    }

    @Test
    public void aShotThatCannotBeWrittenIsStillDrawn() throws Exception {
        // A directory at the shot's path makes writing new1.png fail, yet draw must still complete
        // and fill the canvas.
        new File(DIR, "new1.png").mkdirs();

        Bitmap drawn = drawPanel();

        assertEquals(Color.RED, drawn.getPixel(0, 0));
        assertEquals(Color.GREEN, drawn.getPixel(0, 2 * Variable.HEIGHT - 1));
    }

    /** A wide red picture and a tall green one in the panel's folder; then one draw. */
    private static Bitmap drawPanel() throws Exception {
        save("you.jpg", Color.RED, 100, 50);
        save("test.jpg", Color.GREEN, 50, 100);
        ScreenShotUtil util = new ScreenShotUtil();
        util.maskBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Panel is an inner class, so it is built through the util instance.
        View panel = util.new Panel(RuntimeEnvironment.getApplication());
        Bitmap drawn = Bitmap.createBitmap(Variable.WIDTH, 2 * Variable.HEIGHT, Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(drawn));
        return drawn;
    }

    private static void save(String name, int color, int width, int height) throws Exception {
        DIR.mkdirs();
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name))) {
            // The files are PNG despite their .jpg names. BitmapFactory reads them by content, and
            // PNG ignores the quality value.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void delete(File f) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }
}
