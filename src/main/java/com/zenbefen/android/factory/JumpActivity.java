/*
 * Opens what a push notification points to, then finishes. onCreate parses the JSON in the push
 * data extra. A web key gives the link, and any other key outside AVOS's own fields becomes the
 * module id, with its value as the content id. All three go to Go2Util.goToForPush and stay null
 * when absent or when parsing fails.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * AVOS推送的落地页：通知里带的是{"module_id":"content_id"}或{"web":"链接"}，打开对应的内容或链接（都没有时打开应用）后关闭
 */
public class JumpActivity extends Activity {

	private static final String TAG = "avos_push";
	// AVOS推送内容所在的extra
	private static final String AVOS_DATA = "com.avos.avoscloud.Data";
	// AVOS自己的字段，不是跳转信息
	private static final List<String> AVOS_KEYS = Arrays.asList("alert", "title", "action", "badge", "sound", "silent");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String value = getIntent().getStringExtra(AVOS_DATA);
		Util.logt(TAG, "推送内容: " + value);
		String module_id = null;
		String id = null;
		String outlink = null;
		if (!TextUtils.isEmpty(value)) {
			try {
				JSONObject obj = new JSONObject(value);
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if ("web".equals(key)) {
						outlink = obj.getString(key);
					} else if (!AVOS_KEYS.contains(key)) {
						// With several such keys, the last one iterated wins, and JSONObject does
						// not promise any key order.
						module_id = key;
						id = obj.getString(key);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Go2Util.goToForPush(this, module_id, id, outlink, false);
		finish();
	}
}
