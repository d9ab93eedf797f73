package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONObject;

/**
 * 数据校验: whether an answer is JSON data, and whether it is a server error ({"ErrorCode", "ErrorText"}).
 */
public class ValidateHelper {

    /** A JSON answer (an error answer too: the callers read its ErrorCode themselves). */
    public static boolean isValidData(Context context, String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        String text = response.trim();
        // Only the first non-blank character is looked at. The text is not parsed here, so any
        // answer opening with "[" or "{" counts as JSON data.
        return text.startsWith("[") || text.startsWith("{");
    }

    public static boolean isHogeValidData(Context context, String response) {
        return isHogeValidData(context, response, null);
    }

    /** A JSON answer that is not an error; otherwise the error's text, or failMsg, is shown. */
    public static boolean isHogeValidData(Context context, String response, String failMsg) {
        // A null from errorText means the answer is not an error answer, so it is accepted.
        String error = isValidData(context, response) ? errorText(response) : failMsg;
        if (error == null) {
            return true;
        }
        // An error answer with an empty ErrorText is rejected without a toast.
        if (!TextUtils.isEmpty(error) && context != null) {
            CustomToast.showToast(context, error, 0);
        }
        return false;
    }

    /** Tells why a request failed: no network, the server's error text, or a failed connection. */
    public static void showFailureError(Context context, String error) {
        if (context == null) {
            return;
        }
        if (!Util.isConnected()) {
            CustomToast.showToast(context, context.getString(R.string.no_connection), 0);
            return;
        }
        // The server's text is shown only for an error answer that carries one. Anything else
        // falls back to the connection message.
        String text = isValidData(context, error) ? errorText(error) : null;
        CustomToast.showToast(context, TextUtils.isEmpty(text) ? context.getString(R.string.error_connection) : text, 0);
    }

    /** null when the answer is no error answer, else its ErrorText ("" when it has none). */
    private static String errorText(String response) {
        // A plain substring test avoids a parse for ordinary answers. A top-level array holding
        // "ErrorCode" fails the JSONObject parse and counts as no error.
        if (!response.contains("ErrorCode")) {
            return null;
        }
        try {
            return JsonUtil.parseJsonBykey(new JSONObject(response.trim()), "ErrorText");
        } catch (Exception e) {
            return null;
        }
    }
}
