/*
 * Parses a hand-written JSON array of two contributions with SubmitJsonUtil, checks the fields the
 * beans derive from it, and then parses one tag list.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenbefen.android.factory.bean.SubmitBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataSubmitJsonTest {

    @Test
    public void contributionListIsParsed() throws Exception {
        // The first item fills every field. The second has an empty-string avatar and an aspect
        // that is not two numbers. indexpic uses the keys file_path and file_name, while avatar
        // and pics use filepath and filename.
        List<SubmitBean> list = SubmitJsonUtil.getSubmitList("[{\"id\":\"7\",\"title\":\"路灯坏了\","
                + "\"indexpic\":{\"host\":\"http://h/\",\"dir\":\"d/\",\"file_path\":\"p/\",\"file_name\":\"a.jpg\"},"
                + "\"avatar\":{\"host\":\"http://h/\",\"dir\":\"\",\"filepath\":\"u/\",\"filename\":\"b.png\",\"imgwidth\":\"40\"},"
                + "\"pics\":[{\"host\":\"http://h/\",\"dir\":\"\",\"filepath\":\"\",\"filename\":\"c.jpg\"},{}],"
                + "\"video_url\":[{\"m3u8\":\"http://h/v.m3u8\",\"aspect\":\"0:9\"}]},"
                + "{\"id\":\"8\",\"avatar\":\"\",\"video_url\":[{\"aspect\":\"x\"}]}]");
        assertEquals(2, list.size());
        SubmitBean a = list.get(0);
        assertEquals("路灯坏了", a.getTitle());
        assertEquals("http://h/d/p/a.jpg", a.getIndexPic());
        assertEquals("http://h/u/b.png", a.getAvatarUrl().url);
        assertEquals(40, a.getAvatarUrl().width);
        // Of the two pics entries, only the filled one is expected to survive; the empty object is
        // dropped.
        assertEquals(1, a.getPicsList().size());
        assertEquals("1", a.getPhotolog());
        assertEquals("4", a.getRatioWidth());
        assertEquals("9", a.getRatioHeight());
        SubmitBean b = list.get(1);
        // An avatar given as an empty string instead of an object yields null.
        assertNull(b.getAvatarUrl());
        // An unparsable aspect such as "x" is expected to fall back to a height of "3".
        assertEquals("3", b.getRatioHeight());
        assertEquals("7", SubmitJsonUtil.getSubmitTag("[{\"id\":\"7\",\"name\":\"城建\"}]").get(0).getDataId());
    }
}
