/*
 * Turns live-module JSON arrays into bean lists, reading fields through JsonUtil.parseJsonBykey
 * and images through getImageUrl. getLiveData swallows any error, while getChannelData and
 * parseJsonData pass JSONException to the caller. parseJsonData also stores in the static
 * nowPosition which programme is on air, so callers read it after the parse that set it; every
 * caller shares that field.
 */
package com.zenbefen.android.factory.parse;

import com.zenbefen.android.factory.bean.LiveBean;
import com.zenbefen.android.factory.bean.LiveChannelBean;
import com.zenbefen.android.factory.bean.LiveProgramBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播数据解析: channel lists, a channel's detail and a day's programmes.
 */
public class LiveJsonParse {

	/** 当前节目位置: the index, in the programme list parsed last, of the programme on air (the last one started). */
	public static int nowPosition = 0;

	/** 频道列表: [{"id","name","logo":{图片},"audio_only","outlink","cur_program":{"start_time","program"}}] */
	public static ArrayList<LiveBean> getLiveData(String json) {
		ArrayList<LiveBean> list = new ArrayList<LiveBean>();
		// Any error, bad JSON or a non-object element, ends the loop and keeps the channels
		// already added; nothing is thrown.
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				LiveBean bean = new LiveBean();
				bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
				bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
				bean.setLogo(getImageUrl(obj, "logo"));
				bean.setAudio_only(JsonUtil.parseJsonBykey(obj, "audio_only"));
				bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
				// optJSONObject is null when cur_program is absent or not an object, leaving time
				// and program unset.
				if (obj.optJSONObject("cur_program") != null) {
					JSONObject program = obj.getJSONObject("cur_program");
					bean.setTime(JsonUtil.parseJsonBykey(program, "start_time"));
					bean.setProgram(JsonUtil.parseJsonBykey(program, "program"));
				}
				list.add(bean);
			}
		} catch (Exception e) {
		}
		return list;
	}

	/** 频道详情: [{"id","name","logo","snap":{图片},"m3u8","cur_program":{"program"},"title","brief","content_url"}] */
	public static ArrayList<LiveChannelBean> getChannelData(String json) throws JSONException {
		ArrayList<LiveChannelBean> list = new ArrayList<LiveChannelBean>();
		JSONArray array = new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			LiveChannelBean bean = new LiveChannelBean();
			bean.setName(JsonUtil.parseJsonBykey(obj, "name"));
			bean.setLogo(getImageUrl(obj, "logo"));
			bean.setSnap(getImageUrl(obj, "snap"));
			bean.setBrief(JsonUtil.parseJsonBykey(obj, "brief"));
			bean.setM3u8(JsonUtil.parseJsonBykey(obj, "m3u8"));
			if (obj.optJSONObject("cur_program") != null) {
				bean.setCur_program_name(JsonUtil.parseJsonBykey(obj.getJSONObject("cur_program"), "program"));
			}
			bean.setShareMap(JsonUtil.getShareMap(obj));
			list.add(bean);
		}
		return list;
	}

	/**
	 * 节目单: [{"theme","dates","start_time","display","m3u8"}] in order of start; nowPosition becomes the last one
	 * that has started (0 when none has).
	 */
	public static ArrayList<LiveProgramBean> parseJsonData(String json) throws JSONException {
		ArrayList<LiveProgramBean> list = new ArrayList<LiveProgramBean>();
		JSONArray array = new JSONArray(json);
		// now uses the same pattern as the programme times so the comparison below can be textual.
		String now = DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm");
		int position = 0;
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			LiveProgramBean bean = new LiveProgramBean();
			bean.setTheme(JsonUtil.parseJsonBykey(obj, "theme"));
			bean.setDates(JsonUtil.parseJsonBykey(obj, "dates"));
			bean.setStart_time(JsonUtil.parseJsonBykey(obj, "start_time"));
			bean.setDisplay(JsonUtil.parseJsonBykey(obj, "display"));
			bean.setM3u8(JsonUtil.parseJsonBykey(obj, "m3u8"));
			// A time that fails to format skips only this check; the programme is still added.
			try {
				// 已开始的节目 (both times as "yyyy-MM-dd HH:mm", which sort as text)
				if (DataConvertUtil.formatTime(bean.getDates() + " " + bean.getStart_time(), "yyyy-MM-dd HH:mm").compareTo(now) <= 0) {
					// Example: starts at 08:00, 09:30 and 11:00 with now 10:15 set position to 1;
					// the 11:00 entry does not move it.
					position = i;
				}
			} catch (Exception e) {
			}
			list.add(bean);
		}
		// Written only when the whole array parsed; a JSONException leaves the previous value.
		nowPosition = position;
		return list;
	}

	/** 图片对象 {"host","dir","filepath","filename"} 拼成地址；是文本时原样返回 */
	static String getImageUrl(JSONObject obj, String key) {
		JSONObject img = obj.optJSONObject(key);
		// Not an object: read as text, so a ready URL passes through unchanged.
		if (img == null) {
			return JsonUtil.parseJsonBykey(obj, key);
		}
		// Parts are joined with no separators added: "h/", "d/", "p/", "f.jpg" give "h/d/p/f.jpg".
		return JsonUtil.parseJsonBykey(img, "host") + JsonUtil.parseJsonBykey(img, "dir")
				+ JsonUtil.parseJsonBykey(img, "filepath") + JsonUtil.parseJsonBykey(img, "filename");
	}
}
