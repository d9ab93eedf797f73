package com.zenbefen.android.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.ui.CssUtils;
import com.zenbefen.android.factory.views.css.ThemeStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SpecialListJsonUtil and CssUtils, which no screen calls yet. */
@RunWith(RobolectricTestRunner.class)
public class NewsParseTest {

    private static String pic(String name) {
        return "{'host':'http://h/','dir':'d/','filepath':'p/','filename':'" + name + "'}";
    }

    @Test
    public void aSpecialListTakesItsSlidesAndTheTopPictureOfTheFirstFiveItems() throws Exception {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 6; i++) {
            list.append(i > 1 ? "," : "").append("{'id':'").append(i).append("','name':'专题").append(i)
                    .append("','linkurl':'http://h/s").append(i).append("','top_pic':").append(pic("top" + i + ".png"))
                    .append(",'indexpic':").append(pic("index" + i + ".png")).append('}');
        }
        String json = ("{'slide':[{'id':'9','title':'幻灯','indexpic':" + pic("slide.png") + "}],'list':[" + list + "]}")
                .replace('\'', '"');

        SpecialSlideBean result = SpecialListJsonUtil.getSpecialList(json);

        assertEquals(1, result.getSlideImgs().size());
        assertEquals("http://h/d/p/slide.png", result.getSlideImgs().get(0).getContent());
        assertEquals("幻灯", result.getSlideImgs().get(0).getTitle());
        SpecialBean fifth = result.getList().get(4);
        assertEquals("专题5", fifth.getTitle());
        assertEquals("http://h/s5", fifth.getOutlink());
        assertEquals("http://h/d/p/top5.png", fifth.getImgUrl());
        assertEquals("http://h/d/p/index6.png", result.getList().get(5).getImgUrl());
        assertNull(result.getList().get(0).getSummary());
    }

    @Test
    public void aThemeStyleIsReadFromItsAssetFile() {
        ThemeStyle style = CssUtils.getStyle("default");

        assertEquals("default", style.getName());
        assertEquals("#222222", style.getCss().get("2").getTitleFontColor());
        assertEquals("1", style.getCss().get("2").getShowBrief());
        assertNull(CssUtils.getStyle("missing"));
    }
}
