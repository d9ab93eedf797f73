package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the bus banner list (api "gjpic"): [{"id","title","outlink","indexpic":{"host","dir",
 * "filepath","filename"}}]. The image url is the four parts joined as they are. A body that is not
 * such a list gives an empty list. Banners keep no state, so fdb is not written.
 */
public class BusJsonUtil {

	public static ArrayList<NewsBean> getNewsBeanList(FinalDb fdb, String data) {
		ArrayList<NewsBean> list = new ArrayList<NewsBean>();
		try {
			JSONArray array = new JSONArray(data);
			// An entry that fails to parse ends the loop, and the list keeps the banners read
			// before it.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				NewsBean bean = new NewsBean();
				bean.setId(JsonUtil.parseJsonBykey(obj, "id"));
				bean.setTitle(JsonUtil.parseJsonBykey(obj, "title"));
				bean.setOutlink(JsonUtil.parseJsonBykey(obj, "outlink"));
				ImageData img = new ImageData();
				JSONObject pic = obj.optJSONObject("indexpic");
				// Without "indexpic" the banner still gets an ImageData, but no url is set.
				if (pic != null) {
					img.url = JsonUtil.parseJsonBykey(pic, "host") + JsonUtil.parseJsonBykey(pic, "dir")
							+ JsonUtil.parseJsonBykey(pic, "filepath") + JsonUtil.parseJsonBykey(pic, "filename");
				}
				bean.setImg(img);
				list.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
