/*
 * These helpers work on files by directory and name. createFile prepares a destination that
 * copyFile then writes. The readers share readString, which decodes bytes as UTF-8. Failures are
 * caught and turned into false or null, and streams are always closed in finally blocks through
 * close.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileHelper {

	public static boolean fileExist(String dir, String name) {
		return new File(dir, name).exists();
	}

	/**
	 * 建好目录和空文件
	 */
	public static File createFile(String dir, String name) {
		File d = new File(dir);
		if (!d.exists()) {
			// mkdirs also creates any missing parent directories.
			d.mkdirs();
		}
		File f = new File(d, name);
		try {
			if (!f.exists()) {
				// An existing file is left as it is, so createFile does not empty it.
				f.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The File is returned even when creating it failed, so later writes can still throw.
		return f;
	}

	public static boolean copyFile(String srcDir, String srcName, String dstDir, String dstName) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(new File(srcDir, srcName));
			// FileOutputStream truncates an existing destination, so copying over a longer file
			// leaves no old tail.
			out = new FileOutputStream(createFile(dstDir, dstName));
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Both streams are closed by the finally block after this return value is set.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 读assets中的文本文件，读不到返回null
	 */
	public static String readAssetFile(Context c, String name) {
		InputStream in = null;
		try {
			in = c.getAssets().open(name);
			return readString(in);
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 读存储上的文本文件，读不到返回null
	 */
	public static String readFromSDCard(String path) {
		File f = new File(path);
		// isFile is false for a missing path and for a directory, so both return null before any
		// stream is opened.
		if (!f.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			return readString(in);
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 读存储上的图片，读不到返回null
	 */
	public static Bitmap readBitmapFromSDCard(String path) {
		if (!new File(path).isFile()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			return null;
		}
	}

	private static String readString(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		return bos.toString("UTF-8");
	}

	/**
	 * Errors while closing are ignored so they cannot replace a result already returned.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
