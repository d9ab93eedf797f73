/*
 * Picks the app's files directory on external storage when it is mounted, falling back to internal
 * storage, and creates it if needed.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用在存储卡上的目录（没有存储卡时用应用内目录）
 */
public class StorageUtils {

	/**
	 * 返回以"/"结尾的目录，目录不存在时先建好
	 */
	public static String getPath(Context c) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = c.getExternalFilesDir(null);
		}
		// getExternalFilesDir can still return null even when storage reports mounted, so the
		// internal directory covers both cases.
		if (dir == null) {
			dir = c.getFilesDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
