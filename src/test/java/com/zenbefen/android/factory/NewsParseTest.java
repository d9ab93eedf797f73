/*
 * Checks, under Robolectric, four pieces of code. Special-topic JSON is parsed into a
 * SpecialSlideBean. A parsed SpecialBean is bound into a SpecialItemView row. ScreenShotUtil
 * stacks bitmaps into one picture, and CssUtils loads a ThemeStyle by name. The JSON is written
 * with single quotes and turned into double quotes before parsing. The row helper calls initView,
 * setModuleData, setMapping, setImageSize, resetView and setData in that order, then reads the
 * title and time views back from the holder.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.View;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.util.ScreenShotUtil;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.ui.CssUtils;
import com.zenbefen.android.factory.view.ListViewHolder;
import com.zenbefen.android.factory.view.SpecialItemView;
import com.zenbefen.android.factory.views.css.ThemeStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SpecialListJsonUtil, SpecialItemView, CssUtils and ScreenShotUtil, which no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class NewsParseTest {

    /**
     * Builds a picture object with host, dir, filepath and filename fields. The assertions below
     * show that the image URL is these four joined in that order.
     */
    private static String pic(String name) {
        return "{'host':'http://h/','dir':'d/','filepath':'p/','filename':'" + name + "'}";
    }

    @Test
    public void aSpecialListTakesItsSlidesAndTheTopPictureOfTheFirstFiveItems() throws Exception {
        StringBuilder list = new StringBuilder();
        // Six items, one more than the five whose top_pic is used, so the sixth one exercises the
        // fallback to indexpic.
        for (int i = 1; i <= 6; i++) {
            list.append(i > 1 ? "," : "").append("{'id':'").append(i).append("','name':'专题").append(i)
                    .append("','linkurl':'http://h/s").append(i).append("','top_pic':").append(pic("top" + i + ".png"))
                    .append(",'indexpic':").append(pic("index" + i + ".png")).append('}');
        }
        // Quotes are swapped only after the whole string is joined, so none of the names or file
        // names may hold a quote of their own.
        String json = ("{'slide':[{'id':'9','title':'幻灯','indexpic':" + pic("slide.png") + "}],'list':[" + list + "]}")
                .replace('\'', '"');

        SpecialSlideBean result = SpecialListJsonUtil.getSpecialList(json);

        assertEquals(1, result.getSlideImgs().size());
        assertEquals("http://h/d/p/slide.png", result.getSlideImgs().get(0).getContent());
        assertEquals("幻灯", result.getSlideImgs().get(0).getTitle());
        // Index 4 is the fifth item, the last one whose image is taken from top_pic.
        SpecialBean fifth = result.getList().get(4);
        assertEquals("专题5", fifth.getTitle());
        assertEquals("http://h/s5", fifth.getOutlink());
        assertEquals("http://h/d/p/top5.png", fifth.getImgUrl());
        // Index 5 is past the first five, so its image comes from indexpic instead of top_pic.
        assertEquals("http://h/d/p/index6.png", result.getList().get(5).getImgUrl());
        // The JSON has no summary field, and the parsed bean leaves it null.
        assertNull(result.getList().get(0).getSummary());
    }

    @Test
    public void aSpecialAnswerWithSlidesOnlyHasItsSlidesAndNoItems() throws Exception {
        // This answer has a slide array but no list key.
        String json = ("{'slide':[{'id':'9','title':'幻灯','indexpic':" + pic("slide.png") + "}]}").replace('\'', '"');

        // A missing list comes back as an empty list rather than null, from getSpecialList here
        // and from getSpecialDetail below.
        assertEquals(0, SpecialListJsonUtil.getSpecialList(json).getList().size());
        SpecialSlideBean detail = SpecialListJsonUtil.getSpecialDetail(json);
        assertEquals("幻灯", detail.getSlideImgs().get(0).getTitle());
        assertEquals(0, detail.getList().size());
    }

    @Test
    public void aSpecialItemShowsItsTitleAndTheDateWhenItsShowTimeAsks() throws Exception {
        // A bare JSON array with no slide or list wrapper is also accepted, and it is read as the
        // item list.
        SpecialBean item = SpecialListJsonUtil.getSpecialList("[{\"id\":\"7\",\"name\":\"红叶节\",\"create_time\":\"1700049600\"}]")
                .getList().get(0);
        Map<String, String> module = new HashMap<String, String>();
        // Module settings are keyed exactly as the row reads them; a value of 1 turns the title
        // and the time on.
        module.put("20/showTitle", "1");
        module.put("20/showTime", "1");
        assertEquals("红叶节 2023/11/15", shown(module, item));

        // With showTime set to 0 the time view is not visible, so only the title is returned.
        module.put("20/showTime", "0");
        assertEquals("红叶节", shown(module, item));

        module.put("20/showTime", "1");
        // An empty create_time leaves the time view visible but empty, so the result ends in a
        // single space.
        SpecialBean undated = SpecialListJsonUtil.getSpecialList("[{\"id\":\"8\",\"name\":\"灯会\",\"create_time\":\"\"}]")
                .getList().get(0);
        assertEquals("灯会 ", shown(module, undated));
    }

    /** The title and (when shown) the date of a row bound as the list adapters bind theirs. */
    private static String shown(Map<String, String> module, SpecialBean item) {
        // A new row is made for each call, so each check binds against the module map as it stands
        // at that moment.
        SpecialItemView row = SpecialItemView.getInstance(RuntimeEnvironment.getApplication());
        ListViewHolder holder = new ListViewHolder();
        row.initView(holder, row, null);
        row.setModuleData(module, null);
        row.setMapping(new ViewDataMapping());
        row.setImageSize();
        row.resetView(holder, row);
        row.setData(holder, item);
        // The time text is appended after one space only when its view is VISIBLE; GONE and
        // INVISIBLE both drop it.
        return holder.title_tv.getText() + (holder.time_tv.getVisibility() == View.VISIBLE ? " " + holder.time_tv.getText() : "");
    }

    @Test
    public void picturesJoinedForAScreenshotAreScaledToTheNarrowestAndStacked() {
        ArrayList<Bitmap> pictures = new ArrayList<Bitmap>();
        // Widths are 100, 200 and 100. The widest picture is scaled down to 100 by 50, so the
        // stack is 100 wide and 50 + 50 + 50 = 150 high.
        pictures.add(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        pictures.add(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        pictures.add(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));

        Bitmap joined = ScreenShotUtil.makeJPG(pictures);

        assertEquals(100, joined.getWidth());
        assertEquals(150, joined.getHeight());
    }

    @Test
    public void aThemeStyleIsReadFromItsAssetFile() {
        // Reads the style named default from the app's asset files.
        ThemeStyle style = CssUtils.getStyle("default");

        assertEquals("default", style.getName());
        // The css map is keyed by string ids; entry 2 carries the title colour and the brief flag.
        assertEquals("#222222", style.getCss().get("2").getTitleFontColor());
        assertEquals("1", style.getCss().get("2").getShowBrief());
        // A name with no asset file gives null rather than an exception.
        assertNull(CssUtils.getStyle("missing"));
    }
}
