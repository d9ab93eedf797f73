/*
 * Each parser turns the raw response text into beans and returns them. The list and category
 * parsers let JSON exceptions reach the caller. parse catches every failure itself and returns
 * null. Two helpers are shared by the vote and its options. getImgUrl gives "" when the picture
 * object is missing. getPicArr gives null when the key is absent. An exception raised inside a
 * helper ends the whole parse, not just one field.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.VoteBean;
import com.zenbefen.android.factory.bean.VoteOptionsBean;
import com.zenbefen.android.factory.bean.VoteSortBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the vote module's answers: the vote list (vote_list), the vote categories (vote_node) and
 * one vote with its options (vote_detail, and the reply to a vote). Image URLs are built by joining
 * host, dir, filepath and filename.
 */
public class VoteJsonUtil {

    /**
     * vote_list: [{id, title, status_flag, indexpic{host,dir,filepath,filename}}]
     */
    public static ArrayList<VoteBean> getVoteList(String result) throws Exception {
        // Beans are added in array order, so an empty array gives an empty list rather than null.
        ArrayList<VoteBean> list = new ArrayList<VoteBean>();
        // The JSONArray constructor throws JSONException when result is not an array, for example
        // an object-shaped error answer, and the exception passes to the caller.
        JSONArray array = new JSONArray(result);
        // The length is read once into j. The loop only reads the array and never changes it.
        for (int i = 0, j = array.length(); i < j; i++) {
            // getJSONObject throws when an item is not an object, which ends the whole list rather
            // than skipping that item.
            JSONObject obj = array.getJSONObject(i);
            VoteBean bean = new VoteBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setStatus_flag(JsonUtil.parseJsonBykey(obj, "status_flag"));
            // When indexpic is missing or is not an object, getImgUrl returns "", so picUrl is
            // never null here.
            bean.setPicUrl(getImgUrl(obj, "indexpic"));
            list.add(bean);
        }
        return list;
    }

    /**
     * vote_node: [{id, name}]
     */
    public static ArrayList<VoteSortBean> getVoteSortList(String result) throws Exception {
        ArrayList<VoteSortBean> list = new ArrayList<VoteSortBean>();
        // This fails the same way as getVoteList when the text is not an array.
        JSONArray array = new JSONArray(result);
        for (int i = 0, j = array.length(); i < j; i++) {
            JSONObject obj = array.getJSONObject(i);
            VoteSortBean bean = new VoteSortBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            // The category's name key is stored as the bean's text.
            bean.setText(JsonUtil.parseJsonBykey(obj, "name"));
            list.add(bean);
        }
        return list;
    }

    /**
     * One vote, given as an object or as an array whose first item is the vote. Returns null when
     * the text holds no vote.
     */
    public static VoteBean parse(String result) {
        // The try covers the whole method, so malformed text, a missing options array or a bad
        // picArr all end in the null returned by the catch.
        try {
            JSONObject obj;
            // Leading whitespace is trimmed before the shape check. Text that does not start with
            // "[" is parsed as an object, so non-JSON text throws and yields null.
            if (result.trim().startsWith("[")) {
                JSONArray array = new JSONArray(result);
                // An empty array returns null directly, instead of letting getJSONObject(0) throw
                // and print a stack trace.
                if (array.length() == 0) {
                    return null;
                }
                obj = array.getJSONObject(0);
            } else {
                obj = new JSONObject(result);
            }
            VoteBean bean = new VoteBean();
            bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
            bean.setDescribes(JsonUtil.parseJsonBykey(obj, "describes"));
            bean.setOptionType(JsonUtil.parseJsonBykey(obj, "optionType"));
            bean.setStatus_flag(JsonUtil.parseJsonBykey(obj, "status_flag"));
            bean.setStatus_text(JsonUtil.parseJsonBykey(obj, "status_text"));
            // parseJsonBykey returns text, so min_option and max_option go through
            // ConvertUtils.toInt before they reach the int setters.
            bean.setMin_option(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "min_option")));
            bean.setMax_option(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "max_option")));
            bean.setIsVerifyCode(JsonUtil.parseJsonBykey(obj, "isVerifyCode"));
            bean.setVerify_type(JsonUtil.parseJsonBykey(obj, "verify_type"));
            bean.setTotal(ConvertUtils.toInt(JsonUtil.parseJsonBykey(obj, "total")));
            bean.setIs_next_page(JsonUtil.parseJsonBykey(obj, "is_next_page"));
            // indexPic becomes "" when absent, while picArr on the next line becomes null, so
            // callers test each one differently.
            bean.setIndexPic(getImgUrl(obj, "indexpic"));
            bean.setPicArr(getPicArr(obj));
            bean.setVideoUrl(JsonUtil.parseJsonBykey(obj, "videoUrl"));
            bean.setVideoImg(JsonUtil.parseJsonBykey(obj, "videoImg"));
            bean.setAudioUrl(JsonUtil.parseJsonBykey(obj, "audioUrl"));
            bean.setDuration(JsonUtil.parseJsonBykey(obj, "duration"));
            bean.setP_id(JsonUtil.parseJsonBykey(obj, "p_id"));
            bean.setP_title(JsonUtil.parseJsonBykey(obj, "p_title"));
            bean.setP_brief(JsonUtil.parseJsonBykey(obj, "p_brief"));
            bean.setP_imgInfo(JsonUtil.parseJsonBykey(obj, "p_imgInfo"));
            bean.setP_module(JsonUtil.parseJsonBykey(obj, "p_module"));
            bean.setP_content_fromid(JsonUtil.parseJsonBykey(obj, "p_content_fromid"));
            bean.setCopywriting_credit(JsonUtil.parseJsonBykey(obj, "copywriting_credit"));
            // Without an options key, setOptionsBean is never called and the bean keeps whatever
            // value it was built with.
            if (obj.has("options")) {
                List<VoteOptionsBean> options = new ArrayList<VoteOptionsBean>();
                // getJSONArray throws when options is not an array, which makes parse return null
                // for the whole vote.
                JSONArray array = obj.getJSONArray("options");
                for (int i = 0, j = array.length(); i < j; i++) {
                    JSONObject o = array.getJSONObject(i);
                    VoteOptionsBean option = new VoteOptionsBean();
                    option.setId(JsonUtil.parseJsonBykey(o, "id"));
                    option.setTitle(JsonUtil.parseJsonBykey(o, "title"));
                    option.setDescribes(JsonUtil.parseJsonBykey(o, "describes"));
                    option.setTotal(ConvertUtils.toInt(JsonUtil.parseJsonBykey(o, "total")));
                    // Each option gets its own picArr from its own object, and it is null when the
                    // option has none.
                    option.setPicArr(getPicArr(o));
                    option.setVideoUrl(JsonUtil.parseJsonBykey(o, "videoUrl"));
                    option.setVideoImg(JsonUtil.parseJsonBykey(o, "videoImg"));
                    option.setAudioUrl(JsonUtil.parseJsonBykey(o, "audioUrl"));
                    option.setDuration(JsonUtil.parseJsonBykey(o, "duration"));
                    option.setP_id(JsonUtil.parseJsonBykey(o, "p_id"));
                    option.setP_title(JsonUtil.parseJsonBykey(o, "p_title"));
                    option.setP_brief(JsonUtil.parseJsonBykey(o, "p_brief"));
                    option.setP_imgInfo(JsonUtil.parseJsonBykey(o, "p_imgInfo"));
                    option.setP_module(JsonUtil.parseJsonBykey(o, "p_module"));
                    options.add(option);
                }
                bean.setOptionsBean(options);
            }
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // picArr: [{host,dir,filepath,filename}]; null when absent, as the screens test for null
    private static List<String> getPicArr(JSONObject obj) throws Exception {
        // An absent key gives null rather than an empty list, so absent and empty stay different.
        if (!obj.has("picArr")) {
            return null;
        }
        List<String> pics = new ArrayList<String>();
        // A picArr that is not an array throws here, and the exception passes to parse.
        JSONArray array = obj.getJSONArray("picArr");
        for (int i = 0, j = array.length(); i < j; i++) {
            JSONObject img = array.getJSONObject(i);
            // The four parts are joined with no separator, so each part must carry its own
            // slashes: host "h/", dir "d/", filepath "2/" and filename "a.jpg" give "h/d/2/a.jpg".
            pics.add(JsonUtil.parseJsonBykey(img, "host") + JsonUtil.parseJsonBykey(img, "dir")
                    + JsonUtil.parseJsonBykey(img, "filepath") + JsonUtil.parseJsonBykey(img, "filename"));
        }
        return pics;
    }

    private static String getImgUrl(JSONObject obj, String key) throws Exception {
        // optJSONObject returns null when the value is a string, an array or JSON null, so those
        // cases give "" instead of an exception from getJSONObject.
        if (!obj.has(key) || obj.optJSONObject(key) == null) {
            return "";
        }
        JSONObject img = obj.getJSONObject(key);
        return JsonUtil.parseJsonBykey(img, "host") + JsonUtil.parseJsonBykey(img, "dir")
                + JsonUtil.parseJsonBykey(img, "filepath") + JsonUtil.parseJsonBykey(img, "filename");
    }
}
