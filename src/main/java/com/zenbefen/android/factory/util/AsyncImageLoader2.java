/*
 * Downloads an image URL on its own thread into the app's cache directory, then hands the saved
 * file to Glide on the main thread to show in the ImageView. Progress and failure go to the
 * optional callback through a main-looper Handler, so listener code runs on the UI thread. The
 * callback field is read only when each posted message runs, so a callback set after loadImageView
 * starts still gets the later updates.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture (an animated gif too) into an ImageView, telling its download progress in percent.
 */
public class AsyncImageLoader2 {

    /**
     * During the download setPercent gets values from 0 to 99, and it gets 100 once the file is
     * saved; onFailure is called for an error status or any exception.
     */
    public interface loadPercentCallBack {
        void setPercent(int percent);

        void onFailure();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private loadPercentCallBack mPercentCallBack;

    public AsyncImageLoader2(Context context) {
        mContext = context;
    }

    public void setmPercentCallBack(loadPercentCallBack callBack) {
        mPercentCallBack = callBack;
    }

    public void loadImageView(final String url, final ImageView imageView) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The name comes from the URL's hashCode, so loading the same URL again overwrites
                // the same cache file.
                final File file = new File(mContext.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // Any status of 300 or above goes to the catch block and ends in onFailure.
                    if (conn.getResponseCode() >= 300) {
                        throw new Exception("HTTP " + conn.getResponseCode());
                    }
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Progress is scaled to 99 so that 100 is left for after the file is
                        // written: with total 200000 and done 100000 this gives 49. An unknown
                        // length (-1) gives 0 every time.
                        int percent = total > 0 ? (int) (done * 99 / total) : 0;
                        // Only changes are posted, so the listener gets at most one message per
                        // percent step, however many chunks arrive. An unknown length therefore
                        // sends a single 0.
                        if (percent != last) {
                            last = percent;
                            percent(percent);
                        }
                    }
                    in.close();
                    out.close();
                    // This is posted before percent(100), and the Handler runs posts in order, so
                    // the Glide load starts before the listener sees 100.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(mContext).load(file).into(imageView);
                        }
                    });
                    percent(100);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mPercentCallBack != null) {
                                mPercentCallBack.onFailure();
                            }
                        }
                    });
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void percent(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPercentCallBack != null) {
                    mPercentCallBack.setPercent(percent);
                }
            }
        });
    }
}
