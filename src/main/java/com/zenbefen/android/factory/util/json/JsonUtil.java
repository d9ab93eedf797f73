/*
 * Turns server answers into beans. The objects method accepts an answer that is either one JSON
 * object or an array of objects, and each parser walks that list, reading keys through
 * parseJsonBykey, so a missing or null key gives "" instead of an error. Failures end differently
 * per method: getSettingList lets the JSONException escape, getTagBeanList returns null, and
 * getCommentBeanList and parse2AdBaseBean return whatever they built before the failure. map2json
 * goes the other way, from a string map to JSON text.
 */
package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.AdBaseBean;
import com.zenbefen.android.factory.bean.AdBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SettingBean;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用 JSON 解析
 */
public class JsonUtil extends BaseJsonUtil {

    /** Objects of an array answer, or the one object of an object answer. */
    static List<JSONObject> objects(String json) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // A null answer becomes "", which does not start with "{", so it reaches new JSONArray and
        // throws JSONException. Only surrounding whitespace is trimmed, so " {...}" is still read
        // as an object.
        String text = json == null ? "" : json.trim();
        // Only the first character picks the kind: "{" means one object and anything else is
        // parsed as an array, so a bare string or number fails in JSONArray.
        if (text.startsWith("{")) {
            list.add(new JSONObject(text));
        } else {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, so [1, {...}] fails as a
                // whole rather than skipping the 1.
                list.add(array.getJSONObject(i));
            }
        }
        return list;
    }

    /** 设置/关于: [{"about": "<html>"}]. */
    public static List<SettingBean> getSettingList(String json) throws JSONException {
        List<SettingBean> list = new ArrayList<SettingBean>();
        // A JSONException from objects is not caught here and reaches the caller.
        for (JSONObject obj : objects(json)) {
            SettingBean bean = new SettingBean();
            bean.setAbout(parseJsonBykey(obj, "about"));
            list.add(bean);
        }
        return list;
    }

    /** 栏目: [{"id", "name", "haveSecondColumn"}]; null when the answer is not such a list. */
    public static ArrayList<TagBean> getTagBeanList(String json) {
        try {
            ArrayList<TagBean> list = new ArrayList<TagBean>();
            for (JSONObject obj : objects(json)) {
                TagBean bean = new TagBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setName(parseJsonBykey(obj, "name"));
                bean.setHaveSecondColumn(parseJsonBykey(obj, "haveSecondColumn"));
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            // Any failure, including a null or empty answer, returns null rather than a partial
            // list, so callers must check for null.
            return null;
        }
    }

    /** 分享内容: the item's title, brief (as content) and content_url, those that are given. */
    public static Map<String, String> getShareMap(JSONObject obj) {
        Map<String, String> map = new HashMap<String, String>();
        // Each pair is {map key, JSON key}, so the brief is stored under "content"; e.g.
        // {"title":"A","brief":""} gives {title=A}, because empty values are dropped below.
        String[][] keys = { { "title", "title" }, { "content", "brief" }, { "content_url", "content_url" } };
        for (String[] key : keys) {
            String value = parseJsonBykey(obj, key[1]);
            if (value.length() > 0) {
                map.put(key[0], value);
            }
        }
        return map;
    }

    public static String map2json(Map<String, String> map) {
        // A null map is written as "{}".
        return new JSONObject(map == null ? new HashMap<String, String>() : map).toString();
    }

    /**
     * 评论列表: [{"id","cmid","app_uniqueid","mod_uniqueid","content_id","content","nick_name","username","avatar",
     * "create_time","location","reply_num","useful"}]; empty when the answer is not such a list.
     */
    public static ArrayList<CommentBean> getCommentBeanList(String json) {
        // The list is created outside the try, so a failure midway returns the beans parsed before
        // it.
        ArrayList<CommentBean> list = new ArrayList<CommentBean>();
        try {
            for (JSONObject obj : objects(json)) {
                // Elements with an ErrorCode key are skipped; an answer {"ErrorCode":...}
                // therefore gives an empty list.
                if (obj.has("ErrorCode")) {
                    continue;
                }
                CommentBean bean = new CommentBean();
                bean.setId(parseJsonBykey(obj, "id"));
                bean.setCmid(parseJsonBykey(obj, "cmid"));
                bean.setApp_uniqueid(parseJsonBykey(obj, "app_uniqueid"));
                bean.setMod_uniqueid(parseJsonBykey(obj, "mod_uniqueid"));
                bean.setContentID(parseJsonBykey(obj, "content_id"));
                bean.setContent(parseJsonBykey(obj, "content"));
                bean.setNickName(parseJsonBykey(obj, "nick_name"));
                bean.setUserName(parseJsonBykey(obj, "username"));
                bean.setAvatar(parseJsonBykey(obj, "avatar"));
                bean.setPubTime(parseJsonBykey(obj, "create_time"));
                bean.setAddress(parseJsonBykey(obj, "location"));
                bean.setReplyNum(parseJsonBykey(obj, "reply_num"));
                String useful = parseJsonBykey(obj, "useful");
                // A missing or null count is stored as "0", so setUseful never receives "".
                bean.setUseful(useful.length() == 0 ? "0" : useful);
                list.add(bean);
            }
        } catch (Exception e) {
        }
        return list;
    }

    /** 广告: the item's "ad" {"start","pause","end": {"time" (ms),"type" (image/video),"material"}}; absent ones are null. */
    public static AdBaseBean parse2AdBaseBean(String json) {
        AdBaseBean bean = new AdBaseBean();
        try {
            // Only the first object of the answer is read. An empty array throws
            // IndexOutOfBoundsException, which is caught below and leaves the bean with nothing
            // set. optJSONObject gives null for a missing or non-object "ad".
            JSONObject ad = objects(json).get(0).optJSONObject("ad");
            if (ad != null) {
                bean.setStart_bean(parse2AdBean(ad.optJSONObject("start")));
                bean.setPause_bean(parse2AdBean(ad.optJSONObject("pause")));
                bean.setEnd_bean(parse2AdBean(ad.optJSONObject("end")));
            }
        } catch (Exception e) {
        }
        return bean;
    }

    /**
     * Cannot fail on odd fields, since parseJsonBykey swallows JSON errors; such a phase still
     * yields a bean holding "" values.
     */
    private static AdBean parse2AdBean(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        AdBean bean = new AdBean();
        bean.setTime(parseJsonBykey(obj, "time"));
        bean.setType(parseJsonBykey(obj, "type"));
        bean.setMaterial(parseJsonBykey(obj, "material"));
        return bean;
    }
}
