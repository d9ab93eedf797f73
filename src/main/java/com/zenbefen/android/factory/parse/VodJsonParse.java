/*
 * Maps video JSON objects to VodDetailBean, one field per key through JsonUtil, with image fields
 * built by LiveJsonParse.getImageUrl and the aspect string split into width and height.
 * getVodDetailList applies getVodDetailBean to each array element and swallows errors.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.VodDetailBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播数据解析: a video's detail and lists of videos (related videos).
 */
public class VodJsonParse {

	/**
	 * {"id","title","brief","video","aspect":"16:9","logo","indexpic":{图片},"content_url","column_id","column_name",
	 * "bundle_id","module_id","content_id","content_fromid","site_id","keywords","source","publish_time","click_num"}
	 */
	public static VodDetailBean getVodDetailBean(JSONObject obj) throws JSONException {
		VodDetailBean bean = new VodDetailBean();
		bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
		bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
		bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
		bean.setVideo(JsonUtil.parseJsonBykey(obj, "video"));
		// 宽高比，如"16:9"；没有或无效时4:3
		try {
			// Example: "16:9" splits to 16 and 9 and both are stored; a missing colon, non-numbers
			// or a zero or negative part leave the bean's ratio as it was.
			String[] ratio = JsonUtil.parseJsonBykey(obj, "aspect").split(":");
			int width = Integer.parseInt(ratio[0].trim());
			int height = Integer.parseInt(ratio[1].trim());
			if (width > 0 && height > 0) {
				bean.setRatioWidth(width);
				bean.setRatioHeight(height);
			}
		} catch (Exception e) {
		}
		// Both image keys accept either an image object or a plain URL string.
		bean.setLogo(LiveJsonParse.getImageUrl(obj, "logo"));
		bean.setIndexpic(LiveJsonParse.getImageUrl(obj, "indexpic"));
		bean.setContent_url(JsonUtil.parseJsonBykey(obj, "content_url"));
		bean.setColumn_id(JsonUtil.parseJsonBykey(obj, "column_id"));
		bean.setColumn_name(JsonUtil.parseJsonBykey(obj, "column_name"));
		bean.setBundle_id(JsonUtil.parseJsonBykey(obj, "bundle_id"));
		bean.setModule_id(JsonUtil.parseJsonBykey(obj, "module_id"));
		bean.setContent_id(JsonUtil.parseJsonBykey(obj, "content_id"));
		bean.setContent_fromid(JsonUtil.parseJsonBykey(obj, "content_fromid"));
		bean.setSite_id(JsonUtil.parseJsonBykey(obj, "site_id"));
		bean.setKeywords(JsonUtil.parseJsonBykey(obj, "keywords"));
		bean.setSource(JsonUtil.parseJsonBykey(obj, "source"));
		bean.setPublish_time(JsonUtil.parseJsonBykey(obj, "publish_time"));
		bean.setClick_num(JsonUtil.parseJsonBykey(obj, "click_num"));
		bean.setShareMap(JsonUtil.getShareMap(obj));
		return bean;
	}

	/** 视频列表 [{视频}]；无法解析时为空 */
	public static ArrayList<VodDetailBean> getVodDetailList(String json) {
		ArrayList<VodDetailBean> list = new ArrayList<VodDetailBean>();
		// Any failure stops the loop but keeps the videos already parsed, so a bad element cuts
		// the list short at that point.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(getVodDetailBean(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return list;
	}
}
