// Stand-in for afinal's FinalHttp (net.tsz.afinal, not served by any registry): get, post and download on
// HttpURLConnection, on a worker thread, with the AjaxCallBack answers on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void get(String url, AjaxCallBack<String> callBack) {
        send(url, null, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        send(url, params == null ? new AjaxParams() : params, null, callBack);
    }

    public void download(String url, String target, AjaxCallBack<File> callBack) {
        send(url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void send(final String url, final AjaxParams params, final File target, final AjaxCallBack<T> cb) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (params != null) {
                        conn.setRequestMethod("POST");
                        params.writeTo(conn);
                    }
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        throw new IOException("HTTP " + code);
                    }
                    final long count = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    OutputStream out = target == null ? bytes : new FileOutputStream(target);
                    byte[] buf = new byte[8192];
                    long current = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        current += n;
                        final long now = current;
                        // Here onLoading is posted after every chunk that is read. afinal's
                        // FinalHttp calls it only when the callback has progress switched on with
                        // progress(true, rate), and then at most once per rate.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onLoading(count, now);
                            }
                        });
                    }
                    in.close();
                    out.close();
                    conn.disconnect();
                    final T result = (T) (target == null ? bytes.toString("UTF-8") : target);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(result, url);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e, e.getMessage(), url);
                        }
                    });
                }
            }
        });
    }
}
