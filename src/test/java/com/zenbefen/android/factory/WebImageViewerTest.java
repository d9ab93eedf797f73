/*
 * Checks the picture viewer against a content server that serves two small BMP pictures. The test
 * passes their addresses in the intent's extra bundle and waits until the ViewPager holds both
 * pages with their images visible. It then moves between pages while checking the index text,
 * saves the first picture through the long-press dialog, and reads the saved file back. The
 * picture helper builds each served answer as a JSON spec for the server's text handler.
 */
package com.zenbefen.android.factory;

import static com.zenbefen.android.factory.testutil.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenbefen.android.factory.testutil.TestSupport;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import contentserver.ContentServer;

/** The picture viewer: pictures from the server, one page each, and saving one. */
@RunWith(RobolectricTestRunner.class)
public class WebImageViewerTest {

    /**
     * Started in the test and stopped by tearDown after each test.
     */
    private ContentServer server;

    @After
    public void tearDown() {
        TestSupport.stop(server);
    }

    @Test
    public void twoPicturesShowAndOneIsSaved() throws Exception {
        // Two addresses, each answered with a BMP of a different colour, so the two pages get
        // distinct pictures.
        server = TestSupport.startServer("pics/red.bmp", picture(0x7f, 0x10, 0x10), "pics/green.bmp", picture(0x10, 0x7f, 0x10));
        Bundle extra = new Bundle();
        // The viewer reads its addresses as a serialized String array under urls, inside the
        // bundle named extra.
        extra.putSerializable("urls", new String[] { ConfigureUtils.host + "/pics/red.bmp", ConfigureUtils.host + "/pics/green.bmp" });
        Activity viewer = Robolectric.buildActivity(ImageViewerActivity.class, new Intent().putExtra("extra", extra))
                .setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        // The pictures load in the background; waitFor polls until both pages exist and both image
        // views are visible.
        waitFor(() -> pager.getChildCount() == 2 && shown(pager, 0) && shown(pager, 1));
        assertEquals(2, pager.getAdapter().getCount());
        // The index text counts from one over the total: page 0 of 2 reads 1/2, and after
        // setCurrentItem(1) it reads 2/2.
        assertEquals("1/2", index(viewer));
        pager.setCurrentItem(1);
        TestSupport.idle();
        assertEquals("2/2", index(viewer));

        // A long press on the first page's image opens a list dialog; its first item saves the
        // picture, and the toast names the saved path after a fixed prefix.
        pager.getChildAt(0).findViewById(R.id.image_viewer_img).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String toast = VoteDetailTest.toast();
        assertTrue(toast, toast.startsWith("图片已保存到 " + Variable.FILE_PATH));
        // The path is cut from the toast after the prefix and the file is read back; a BMP begins
        // with the two ASCII bytes B and M, so this checks that the file holds BMP data.
        byte[] saved = Files.readAllBytes(new File(toast.substring("图片已保存到 ".length())).toPath());
        assertEquals("BM", new String(saved, 0, 2, "US-ASCII"));
    }

    /**
     * Looks up the image view inside the pager's child at that position, which is a view index and
     * not an adapter position.
     */
    static boolean shown(ViewPager pager, int child) {
        return pager.getChildAt(child).findViewById(R.id.image_viewer_img).getVisibility() == View.VISIBLE;
    }

    /**
     * The viewer's index text, for example 1/2.
     */
    static String index(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString();
    }

    /** A 2x2 BMP of one colour (each byte below 0x80, so the server's text answer carries it unchanged). */
    static String picture(int r, int g, int b) {
        byte[] head = { 'B', 'M', 70, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 1, 0, 24, 0,
                0, 0, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Every header byte is below 0x80, so decoding them as US-ASCII maps each byte to one char
        // unchanged.
        StringBuilder bmp = new StringBuilder(new String(head, java.nio.charset.StandardCharsets.US_ASCII));
        // Two rows, each holding two pixels written as blue, green, red, followed by two zero
        // bytes that pad the 6 pixel bytes to 8, a multiple of four as BMP rows require.
        for (int row = 0; row < 2; row++) {
            bmp.append((char) b).append((char) g).append((char) r).append((char) b).append((char) g).append((char) r)
                    .append((char) 0).append((char) 0);
        }
        // The server spec: the text handler answers with the string given under text.
        JSONObject spec = new JSONObject();
        spec.put("handler", "text");
        spec.put("text", bmp.toString());
        return spec.toJSONString();
    }
}
