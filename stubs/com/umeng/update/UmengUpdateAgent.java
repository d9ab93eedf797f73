// Stand-in for the Umeng update SDK's UmengUpdateAgent: only the members the app calls. There is no update server
// here, so a check answers "no update" (status 1) unless a test sets another answer with setResult.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;

public class UmengUpdateAgent {

    private static UmengUpdateListener listener;
    private static int status = 1;
    private static UpdateResponse response;

    /** Sets what the next checks answer (tests only). */
    public static void setResult(int updateStatus, UpdateResponse updateInfo) {
        status = updateStatus;
        response = updateInfo;
    }

    /**
     * Ignored here; in Umeng's agent, true keeps checks to Wi-Fi.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        if (listener != null) {
            listener.onUpdateReturned(status, response);
        } else if (status == 0 && response != null) {
            showUpdateDialog(context, response);
        }
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        new AlertDialog.Builder(context)
                .setTitle(updateInfo == null ? "" : "发现新版本 " + updateInfo.version)
                .setMessage(updateInfo == null ? "" : updateInfo.updateLog)
                .setNegativeButton("以后再说", null)
                .show();
    }
}
