package com.zenbefen.android.factory.util.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 解析基础方法
 */
public class BaseJsonUtil {

    /** The value under key as text (an object or array as its JSON text); "" when absent or null. */
    public static String parseJsonBykey(JSONObject json, String key) {
        String data = "";
        // isNull is checked as well, so a JSON null gives "" just like an absent key.
        if (json != null && json.has(key) && !json.isNull(key)) {
            try {
                // A value getString cannot convert leaves the result "".
                data = json.getString(key);
            } catch (JSONException e) {
            }
        }
        return data;
    }
}
