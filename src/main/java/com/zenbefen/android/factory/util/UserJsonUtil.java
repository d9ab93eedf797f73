/*
 * Reads the server's user JSON into beans: a list of users or platforms, whose avatar may be a URL
 * or a picture object, and the "config" mark/value pairs. Values are read through parseJsonBykey
 * from BaseJsonUtil. Malformed JSON or a missing array throws to the caller.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.bean.UserConfigBean;
import com.zenbefen.android.factory.util.json.BaseJsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses user answers: a list of users or sign-in platforms (a JSON array, or an object holding it
 * under "list"), and the platforms' "config" part.
 */
public class UserJsonUtil extends BaseJsonUtil {

	public static ArrayList<UserBean> getSettingList(String json) throws Exception {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		// The first non-space character picks the shape, so "{"list":[...]}" and "[...]" give the
		// same list.
		JSONArray array = json.trim().startsWith("{") ? new JSONObject(json).getJSONArray("list") : new JSONArray(json);
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			UserBean bean = new UserBean();
			bean.setMember_id(parseJsonBykey(obj, "member_id"));
			bean.setNick_name(parseJsonBykey(obj, "nick_name"));
			bean.setAccess_token(parseJsonBykey(obj, "access_token"));
			bean.setMobile(parseJsonBykey(obj, "mobile"));
			bean.setType(parseJsonBykey(obj, "type"));
			bean.setAvatar(parseAvatar(obj));
			bean.setMark(parseJsonBykey(obj, "mark"));
			bean.setName(parseJsonBykey(obj, "name"));
			list.add(bean);
		}
		return list;
	}

	public static ArrayList<UserConfigBean> getSettingConfigList(String json) throws Exception {
		ArrayList<UserConfigBean> list = new ArrayList<UserConfigBean>();
		// getJSONArray throws when "config" is absent, so an answer without it fails rather than
		// giving an empty list.
		JSONArray array = new JSONObject(json).getJSONArray("config");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			UserConfigBean bean = new UserConfigBean();
			bean.setMark(parseJsonBykey(obj, "mark"));
			bean.setValue(parseJsonBykey(obj, "value"));
			list.add(bean);
		}
		return list;
	}

	/** The avatar is a URL, or a picture object {host, dir, filepath, filename}. */
	private static String parseAvatar(JSONObject obj) throws Exception {
		JSONObject avatar = obj.optJSONObject("avatar");
		if (avatar == null) {
			return parseJsonBykey(obj, "avatar");
		}
		return parseJsonBykey(avatar, "host") + parseJsonBykey(avatar, "dir") + parseJsonBykey(avatar, "filepath")
				+ parseJsonBykey(avatar, "filename");
	}
}
