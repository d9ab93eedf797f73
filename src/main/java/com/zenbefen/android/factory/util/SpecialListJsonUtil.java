/*
 * Parses server JSON text for special pages into beans. getSpecialList and getSpecialDetail accept
 * two input shapes. One is a bare JSON array of items. The other is an object holding a slide
 * array plus an item array under list or detail. Both methods return the slides and items together
 * in one SpecialSlideBean. getSpecialContent accepts only a bare array and returns SpecialContent
 * beans. Every image URL is built the same way, by joining the host, dir, filepath and filename
 * values of an image object; top-level parse errors reach the caller, while images, summaries and
 * child images are read inside their own try blocks.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialListJsonUtil {

    /**
     * Returns slides and list items together. slideImgs stays empty unless the input is an object
     * with a non-empty slide value, and list stays empty when that object has no list value. A
     * JSONException from the top-level parse, a slide entry or an item's getJSONObject propagates,
     * so one malformed entry fails the whole call.
     */
    public static SpecialSlideBean getSpecialList(String result) throws Exception {
        ArrayList<SpecialBean> list = new ArrayList<SpecialBean>();
        List<Summary> slideImgs = new ArrayList<Summary>();
        JSONArray array = new JSONArray();
        // Both tests run on the raw text. The object form is chosen only when the string starts
        // with { and contains slide anywhere, even inside a value. An object without that text
        // falls to the else branch, where the JSONArray constructor throws.
        if (result.contains("slide") && result.startsWith("{")) {
            JSONObject jsonObject = new JSONObject(result);

            if (!Util.isEmpty(BaseJsonUtil.parseJsonBykey(jsonObject, "slide"))) {
                // The slide value is read back as text and parsed again, so it must be a JSON
                // array string.
                JSONArray slideArray = new JSONArray(BaseJsonUtil.parseJsonBykey(jsonObject, "slide"));
                for (int i = 0, j = slideArray.length(); i < j; i++) {

                    JSONObject slideObj = slideArray.getJSONObject(i);
                    if (slideObj != null) {

                        Summary bean = new Summary();

                        if (!Util.isEmpty(BaseJsonUtil.parseJsonBykey(slideObj, "indexpic"))) {
                            // This getJSONObject is outside any try, so an indexpic that is
                            // present but not an object aborts the whole parse.
                            JSONObject img_obj = slideObj.getJSONObject("indexpic");
                            // The pieces are joined with no separator, so each must carry its own
                            // slashes: host h/, dir d/, filepath p/ and filename f.jpg give
                            // h/d/p/f.jpg.
                            String url = BaseJsonUtil.parseJsonBykey(img_obj, "host")
                                    + BaseJsonUtil.parseJsonBykey(img_obj, "dir")
                                    + BaseJsonUtil.parseJsonBykey(img_obj, "filepath")
                                    + BaseJsonUtil.parseJsonBykey(img_obj, "filename");

                            // Content is left unset when the joined text is empty per
                            // Util.isEmpty.
                            if (!Util.isEmpty(url)) {
                                bean.setContent(url);
                            }
                        }

                        bean.setTitle(BaseJsonUtil.parseJsonBykey(slideObj, "title"));
                        bean.setId(BaseJsonUtil.parseJsonBykey(slideObj, "id"));
                        slideImgs.add(bean);
                    }
                }
            }

            // Without "list" the array stays empty: slides only.
            if (!Util.isEmpty(BaseJsonUtil.parseJsonBykey(jsonObject, "list"))) {
                array = new JSONArray(BaseJsonUtil.parseJsonBykey(jsonObject, "list"));
            }
        } else {
            // Non-object input, including an object whose text lacks slide, must be a bare item
            // array here.
            array = new JSONArray(result);

        }

        // Each item maps name to title and linkurl to outlink, and the list keeps input order.
        for (int i = 0, m = array.length(); i < m; i++) {
            SpecialBean bean = new SpecialBean();
            JSONObject obj = array.getJSONObject(i);
            bean.setId(BaseJsonUtil.parseJsonBykey(obj, "id"));
            bean.setTitle(BaseJsonUtil.parseJsonBykey(obj, "name"));
            bean.setOutlink(BaseJsonUtil.parseJsonBykey(obj, "linkurl"));
            bean.setBrief(BaseJsonUtil.parseJsonBykey(obj, "brief"));
            bean.setCreate_time(BaseJsonUtil.parseJsonBykey(obj, "create_time"));
            bean.setUpdate_time(BaseJsonUtil.parseJsonBykey(obj, "update_time"));

            JSONObject img_obj = null;

            // The first five items take the top_pic image and the rest take indexpic. With seven
            // items, indexes 0 to 4 read top_pic and 5 and 6 read indexpic.
            if (i < 5) {
                try {
                    img_obj = new JSONObject(BaseJsonUtil.parseJsonBykey(obj, "top_pic"));// 推荐图
                } catch (Exception e) {

                }
            } else {
                try {
                    img_obj = new JSONObject(BaseJsonUtil.parseJsonBykey(obj, "indexpic"));// 列表图
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // img_obj stays null when the chosen key does not parse as an object, which leaves
            // imgUrl unset but still adds the item.
            if (img_obj != null) {
                String url = BaseJsonUtil.parseJsonBykey(img_obj, "host")
                        + BaseJsonUtil.parseJsonBykey(img_obj, "dir")
                        + BaseJsonUtil.parseJsonBykey(img_obj, "filepath")
                        + BaseJsonUtil.parseJsonBykey(img_obj, "filename");

                bean.setImgUrl(url);
            }
            list.add(bean);
        }

        // Both lists start as new ArrayLists, so the result holds two lists that may be empty but
        // are never null.
        SpecialSlideBean bean = new SpecialSlideBean();
        bean.setList(list);
        bean.setSlideImgs(slideImgs);
        return bean;
    }

    /**
     * Takes the same input shapes and parses slides the same way as getSpecialList, with four
     * differences. Items come from detail instead of list. Slides also take link and module_id.
     * Items carry a parsed summary array. Every item takes its image from top_pic, whatever its
     * position.
     */
    public static SpecialSlideBean getSpecialDetail(String result) throws Exception {
        List<Summary> slideImgs = new ArrayList<Summary>();
        ArrayList<SpecialBean> list = new ArrayList<SpecialBean>();
        JSONArray array = new JSONArray();
        // The same textual test as getSpecialList: the object form needs a leading { and the text
        // slide somewhere.
        if (result.contains("slide") && result.startsWith("{")) {
            JSONObject jsonObject = new JSONObject(result);

            if (!Util.isEmpty(BaseJsonUtil.parseJsonBykey(jsonObject, "slide"))) {
                JSONArray slideArray = new JSONArray(BaseJsonUtil.parseJsonBykey(jsonObject, "slide"));
                for (int i = 0, j = slideArray.length(); i < j; i++) {

                    JSONObject slideObj = slideArray.getJSONObject(i);
                    if (slideObj != null) {

                        Summary bean = new Summary();

                        if (!Util.isEmpty(BaseJsonUtil.parseJsonBykey(slideObj, "indexpic"))) {
                            JSONObject img_obj = slideObj.getJSONObject("indexpic");
                            String url = BaseJsonUtil.parseJsonBykey(img_obj, "host")
                                    + BaseJsonUtil.parseJsonBykey(img_obj, "dir")
                                    + BaseJsonUtil.parseJsonBykey(img_obj, "filepath")
                                    + BaseJsonUtil.parseJsonBykey(img_obj, "filename");

                            if (!Util.isEmpty(url)) {
                                bean.setContent(url);
                            }
                        }
                        bean.setTitle(BaseJsonUtil.parseJsonBykey(slideObj, "title"));
                        bean.setId(BaseJsonUtil.parseJsonBykey(slideObj, "id"));
                        // Only this method fills outLink and moduleId on slides.
                        bean.setOutLink(BaseJsonUtil.parseJsonBykey(slideObj, "link"));
                        bean.setModuleId(BaseJsonUtil.parseJsonBykey(slideObj, "module_id"));
                        slideImgs.add(bean);
                    }
                }
            }

            // Without "detail" the array stays empty: slides only.
            if (!Util.isEmpty(BaseJsonUtil.parseJsonBykey(jsonObject, "detail"))) {
                array = new JSONArray(BaseJsonUtil.parseJsonBykey(jsonObject, "detail"));
            }
        } else {
            array = new JSONArray(result);

        }
        // Unlike getSpecialList, create_time and update_time are not read here.
        for (int i = 0, m = array.length(); i < m; i++) {
            SpecialBean bean = new SpecialBean();
            JSONObject obj = array.getJSONObject(i);
            bean.setId(BaseJsonUtil.parseJsonBykey(obj, "id"));
            bean.setTitle(BaseJsonUtil.parseJsonBykey(obj, "name"));
            bean.setOutlink(BaseJsonUtil.parseJsonBykey(obj, "linkurl"));
            bean.setBrief(BaseJsonUtil.parseJsonBykey(obj, "brief"));

            String summary = BaseJsonUtil.parseJsonBykey(obj, "summary");
            // summary must be a JSON array string of objects with id, title and content.
            if(!TextUtils.isEmpty(summary)) {
                try {
                    JSONArray jsons = new JSONArray(summary);
                    // The array is sized from the parsed length, so a summary of [] yields a
                    // zero-length array that is still set.
                    Summary[] summarys = new Summary[jsons.length()];
                    for(int n = 0; n < jsons.length(); n++) {
                        JSONObject json = jsons.getJSONObject(n);
                        summarys[n] = new Summary();
                        summarys[n].setId(BaseJsonUtil.parseJsonBykey(json, "id"));
                        summarys[n].setTitle(BaseJsonUtil.parseJsonBykey(json, "title"));
                        summarys[n].setContent(BaseJsonUtil.parseJsonBykey(json, "content"));
                    }
                    // Runs only after every entry parses. If entry n throws, control skips this
                    // line and the item keeps no summary at all, not a partial one.
                    bean.setSummary(summarys);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            JSONObject img_obj = null;
            // A missing or non-object top_pic leaves img_obj null, so imgUrl stays unset while the
            // item is still added.
            try {
                img_obj = new JSONObject(BaseJsonUtil.parseJsonBykey(obj, "top_pic"));// 推荐图
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (img_obj != null) {
                String url = BaseJsonUtil.parseJsonBykey(img_obj, "host")
                        + BaseJsonUtil.parseJsonBykey(img_obj, "dir")
                        + BaseJsonUtil.parseJsonBykey(img_obj, "filepath")
                        + BaseJsonUtil.parseJsonBykey(img_obj, "filename");

                bean.setImgUrl(url);
            }
            list.add(bean);
        }

        SpecialSlideBean bean = new SpecialSlideBean();
        bean.setList(list);
        bean.setSlideImgs(slideImgs);
        return bean;
    }

    /**
     * Accepts only a bare JSON array and returns items in input order, never null. A malformed
     * array or entry throws out of the method, while bad childs_data or indexpic values only skip
     * those fields.
     */
    public static ArrayList<SpecialContent> getSpecialContent(String result) throws Exception {
        ArrayList<SpecialContent> list = new ArrayList<SpecialContent>();
        JSONArray array;

        array = new JSONArray(result);

        for (int i = 0, m = array.length(); i < m; i++) {
            SpecialContent bean = new SpecialContent();
            JSONObject obj = array.getJSONObject(i);
            bean.setId(BaseJsonUtil.parseJsonBykey(obj, "id"));
            bean.setBrief(BaseJsonUtil.parseJsonBykey(obj, "brief"));
            bean.setTitle(BaseJsonUtil.parseJsonBykey(obj, "title"));
            bean.setColumnId(BaseJsonUtil.parseJsonBykey(obj, "column_id"));
            bean.setModuleId(BaseJsonUtil.parseJsonBykey(obj, "module_id"));
            bean.setOutlink(BaseJsonUtil.parseJsonBykey(obj, "outlink"));
            bean.setContent_fromid(BaseJsonUtil.parseJsonBykey(obj, "content_fromid"));
            // cssid alone is read through JsonUtil rather than BaseJsonUtil.
            bean.setCssid(JsonUtil.parseJsonBykey(obj, "cssid"));
            String sccolum = BaseJsonUtil.parseJsonBykey(obj, "special_content_column");
            // An empty value, a whitespace-only value or the fixed default label all become the
            // text null, not a Java null reference.
            if (TextUtils.isEmpty(sccolum) || TextUtils.isEmpty(sccolum.trim())
                    || TextUtils.equals("默认栏目", sccolum)) {
                sccolum = "null";
            }
            bean.setSpecialContentColumn(sccolum);

            // 拿到子数据的数组
            JSONArray childsArray;
            try {
                // childs_data must be a JSON array string; when it is missing or malformed, the
                // catch leaves childImgPath unset.
                childsArray = new JSONArray(BaseJsonUtil.parseJsonBykey(obj, "childs_data"));

                StringBuffer sb = new StringBuffer();
                for (int j = 0, k = childsArray.length(); j < k; j++) {
                    // The cast sits inside the try, so a non-object child reaches the same catch
                    // and also leaves childImgPath unset.
                    JSONObject object = (JSONObject) childsArray.get(j);
                    String url = BaseJsonUtil.parseJsonBykey(object, "host")
                            + BaseJsonUtil.parseJsonBykey(object, "dir")
                            + BaseJsonUtil.parseJsonBykey(object, "filepath")
                            + BaseJsonUtil.parseJsonBykey(object, "filename");
                    // Every URL is followed by #, including the last. Children u1 and u2 give
                    // u1#u2#, and an empty array gives an empty string.
                    sb.append(url).append("#");
                }
                // Set only after the loop, so a failure on any child discards the URLs already
                // joined.
                bean.setChildImgPath(sb.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }


            JSONObject img_obj = null;
            // The outer try guards the URL building and the inner one guards the parse; either
            // failure only leaves imgUrl unset.
            try {
                try {
                    img_obj = new JSONObject(BaseJsonUtil.parseJsonBykey(obj, "indexpic"));// 列表图
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (img_obj != null) {

                    String url = BaseJsonUtil.parseJsonBykey(img_obj, "host")
                            + BaseJsonUtil.parseJsonBykey(img_obj, "dir")
                            + BaseJsonUtil.parseJsonBykey(img_obj, "filepath")
                            + BaseJsonUtil.parseJsonBykey(img_obj, "filename");

                    bean.setImgUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            list.add(bean);
        }
        return list;
    }

}
