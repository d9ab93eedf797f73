/*
 * Parses server JSON arrays into submission beans and their tag beans. getSubmitTag maps each
 * entry's id, brief, name and py and lets any parse error reach the caller. getSubmitList maps
 * many text fields per entry, then reads images, avatar, video and share data. The images, avatar
 * and video each sit in a separate try block, so one bad optional field leaves only that field
 * unset. Image URLs are joined from host, dir, a path and a file name, and the key spelling for
 * the last two differs between blocks.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SubmitBean;
import com.zenbefen.android.factory.bean.SubmitTagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitJsonUtil {

    /**
     * A malformed array or a non-object entry throws, so the caller gets either every tag or none.
     */
    public static ArrayList<SubmitTagBean> getSubmitTag(String result) throws Exception {
        ArrayList<SubmitTagBean> list = new ArrayList<SubmitTagBean>();
        JSONArray array = new JSONArray(result);

        for (int i = 0, m = array.length(); i < m; i++) {
            SubmitTagBean bean = new SubmitTagBean();
            JSONObject obj = array.getJSONObject(i);
            bean.setDataId(JsonUtil.parseJsonBykey(obj, "id"));
            bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
            bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
            bean.setPy(JsonUtil.parseJsonBykey(obj, "py"));
            list.add(bean);
        }
        return list;
    }

    /**
     * JSONException is caught rather than thrown, and the returned list is never null. If the
     * array or an entry is malformed, the outer catch returns the beans finished before that
     * point, or an empty list when the text is not an array.
     */
    public static ArrayList<SubmitBean> getSubmitList(String result) {
        ArrayList<SubmitBean> list = new ArrayList<SubmitBean>();
        try {
            JSONArray array = new JSONArray(result);
            int m = array.length();
            for (int i = 0; i < m; i++) {
                SubmitBean bean = new SubmitBean();
                JSONObject obj = array.getJSONObject(i);
                bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
                bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
                bean.setUserName(JsonUtil.parseJsonBykey(obj, "user_name"));
                bean.setNickName(JsonUtil.parseJsonBykey(obj, "nick_name"));
                bean.setCreate_time(JsonUtil.parseJsonBykey(obj, "create_time"));
                bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
                bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
                bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
                bean.setAudit(JsonUtil.parseJsonBykey(obj, "audit"));
                bean.setOpinion(JsonUtil.parseJsonBykey(obj, "opinion"));
                bean.setText(JsonUtil.parseJsonBykey(obj, "text"));
                bean.setDuration(JsonUtil.parseJsonBykey(obj, "duration"));
                bean.setDname(JsonUtil.parseJsonBykey(obj, "dname"));
                bean.setZt_text(JsonUtil.parseJsonBykey(obj, "zt_text"));
                bean.setClient(JsonUtil.parseJsonBykey(obj, "client"));
                bean.setPj(JsonUtil.parseJsonBykey(obj, "pj"));
                bean.setSj_dept(JsonUtil.parseJsonBykey(obj, "sj_dept"));

                try {
                    // This block reads file_path and file_name with underscores, while the avatar
                    // and pics blocks read filepath and filename.
                    JSONObject app_pic = obj.getJSONObject("indexpic");
                    if (app_pic != null) {
                        bean.setIndexPic(JsonUtil.parseJsonBykey(app_pic, "host")
                                + JsonUtil.parseJsonBykey(app_pic, "dir")
                                + JsonUtil.parseJsonBykey(app_pic, "file_path")
                                + JsonUtil.parseJsonBykey(app_pic, "file_name"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // avatar is read as text and parsed again as an object; a missing or malformed
                    // value lands in the catch and sets the avatar to null.
                    JSONObject img_obj = new JSONObject(JsonUtil.parseJsonBykey(obj, "avatar"));// 头像
                    ImageData imageData = new ImageData();
                    String url = JsonUtil.parseJsonBykey(img_obj, "host")
                            + JsonUtil.parseJsonBykey(img_obj, "dir")
                            + JsonUtil.parseJsonBykey(img_obj, "filepath")
                            + JsonUtil.parseJsonBykey(img_obj, "filename");
                    imageData.url = url;
                    imageData.height = ConvertUtils.toInt(JsonUtil.parseJsonBykey(img_obj, "imgheight"), 0);
                    imageData.width = ConvertUtils.toInt(JsonUtil.parseJsonBykey(img_obj, "imgwidth"), 0);
                    bean.setAvatarUrl(imageData);
                } catch (Exception e) {
                    bean.setAvatarUrl(null);
                }

                try {
                    // pic uses the underscore keys, like indexpic, and keeps every URL, even an
                    // empty one. The list is set only when the whole array parses.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pic"))) {
                        JSONArray picArr = obj.getJSONArray("pic");
                        JSONObject picObj;
                        ArrayList<String> picList = new ArrayList<String>();
                        for (int j = 0; j < picArr.length(); j++) {
                            picObj = picArr.getJSONObject(j);
                            String url = JsonUtil.parseJsonBykey(picObj, "host")
                                    + JsonUtil.parseJsonBykey(picObj, "dir")
                                    + JsonUtil.parseJsonBykey(picObj, "file_path")
                                    + JsonUtil.parseJsonBykey(picObj, "file_name");
                            picList.add(url);
                        }
                        bean.setPicList(picList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // pics uses the keys without underscores and drops URLs that TextUtils.isEmpty
                    // reports as empty.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                        JSONArray picArr = obj.getJSONArray("pics");
                        JSONObject picObj;
                        ArrayList<String> picList = new ArrayList<String>();
                        for (int j = 0; j < picArr.length(); j++) {
                            picObj = picArr.getJSONObject(j);
                            String url = JsonUtil.parseJsonBykey(picObj, "host")
                                    + JsonUtil.parseJsonBykey(picObj, "dir")
                                    + JsonUtil.parseJsonBykey(picObj, "filepath")
                                    + JsonUtil.parseJsonBykey(picObj, "filename");
                            if (!TextUtils.isEmpty(url))
                                picList.add(url);
                        }
                        bean.setPicsList(picList);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    // Only the first video entry is used. A missing or empty video_url throws, and
                    // the catch leaves the video source, audio flag and ratio unset.
                    JSONArray video = obj.getJSONArray("video_url");
                    JSONObject first = video.getJSONObject(0);
                    if (first != null) {
                        bean.setVideoSource(JsonUtil.parseJsonBykey(first, "m3u8"));
                        bean.setIs_audio(JsonUtil.parseJsonBykey(first, "is_audio"));

                        try {
                            String aspect = JsonUtil.parseJsonBykey(first, "aspect");
                            // aspect is split on the colon into width and height. 16:9 gives 16
                            // and 9, and 0:9 gives 4 and 9 because a non-positive part falls back
                            // to 4 or 3.
                            String[] arr = aspect.split(":");
                            if (Integer.parseInt(arr[0]) <= 0) {
                                bean.setRatioWidth("4");
                            } else {
                                bean.setRatioWidth(arr[0]);
                            }
                            if (Integer.parseInt(arr[1]) <= 0) {
                                bean.setRatioHeight("3");
                            } else {
                                bean.setRatioHeight(arr[1]);
                            }
                        } catch (Exception e) {
                            // A non-number or a missing colon lands here and sets 4:3. For the
                            // text 16 alone, width is first set to 16 and then overwritten with 4
                            // when arr[1] throws.
                            bean.setRatioWidth(4 + "");
                            bean.setRatioHeight(3 + "");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                bean.setVideolog(JsonUtil.parseJsonBykey(obj, "videolog"));

                try {
                    // photolog becomes 1 when pics holds at least one entry, even if every URL
                    // from it was dropped above; otherwise it is left unset.
                    if (!Util.isEmpty(JsonUtil.parseJsonBykey(obj, "pics"))) {
                        JSONArray picArr = obj.getJSONArray("pics");
                        if (picArr != null && picArr.length() > 0) {
                            bean.setPhotolog("1");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                bean.setShareMap(JsonUtil.getShareMap(obj));
                list.add(bean);
            }
        } catch (JSONException e) {
            // The loop stops at the first JSON failure, and beans added before it stay in the
            // returned list.
            e.printStackTrace();
        }
        return list;
    }

}
