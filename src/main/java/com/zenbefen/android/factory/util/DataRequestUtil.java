/*
 * Sends HTTP GET or form POST requests on a shared pool of three daemon threads and reports the
 * result on the main thread. Both request methods go through send, which escapes the URL, reads
 * the reply or error body as UTF-8 with read, and posts one callback. A reply below 300 goes to
 * the success listener, and anything else, including an exception, goes to the error listener.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 网络数据请求: fetches a URL on a worker thread and answers on the main thread, with the body of the
 * reply, or with the body of an error reply ("" when no reply came) to the error listener.
 */
public class DataRequestUtil {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    /**
     * One instance at a time, tied to the application context it was built with.
     */
    private static DataRequestUtil instance;
    /**
     * Shared by all instances; requests beyond three wait in the queue. Daemon threads do not keep
     * the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "request");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private DataRequestUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DataRequestUtil getInstance(Context context) {
        // The instance is rebuilt only when a different application context object is passed in.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new DataRequestUtil(context);
        }
        return instance;
    }

    public void request(final String url, final SuccessResponseListener success, final ErrorResponseListener error) {
        send(url, null, success, error);
    }

    /** Posts the params as a form (UTF-8) and answers like the GET request. */
    public void request(final String url, final SuccessResponseListener success, final ErrorResponseListener error,
            final HashMap<String, String> params) {
        // A null params map still produces a POST, because the form is "" rather than null.
        StringBuilder form = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    // Keys and values are form-encoded as UTF-8, a null value becomes empty, and
                    // the pairs are joined with '&' in the HashMap's iteration order.
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("request failed: " + url + " " + e);
            }
        }
        send(url, form.toString(), success, error);
    }

    /** Requests url on a worker thread (a POST of form when it is not null) and answers on the main thread. */
    private void send(final String url, final String form, final SuccessResponseListener success,
            final ErrorResponseListener error) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // These defaults mean an exception leads to the error listener with "".
                String body = "";
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(escape(url)).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (form != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    // Below 300 the body comes from the input stream; otherwise it comes from the
                    // error stream, and that body is what the error listener gets.
                    ok = conn.getResponseCode() < 300;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    // getErrorStream can return null when the server sent no body, and that gives
                    // "".
                    body = in == null ? "" : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    LogUtil.e("request failed: " + url + " " + e);
                }
                final boolean answered = ok;
                final String response = body;
                // At most one listener is called, on the main looper; a null listener for the
                // outcome means nothing is called.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answered && success != null) {
                            success.successResponse(response);
                        } else if (!answered && error != null) {
                            error.errorResponse(response);
                        }
                    }
                });
            }
        });
    }

    /** Percent-encodes what the callers append unencoded (Chinese names, spaces). */
    static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The string is walked by code points, so a character outside the basic plane is encoded
        // as its four UTF-8 bytes rather than as two halves.
        for (int i = 0; i < url.length(); i = url.offsetByCodePoints(i, 1)) {
            int c = url.codePointAt(i);
            // A space becomes "%20", and each UTF-8 byte of a non-ASCII character becomes "%XX".
            // ASCII characters such as '%' and '&' are kept, so text that is already encoded
            // passes unchanged.
            if (c > 127 || c == ' ') {
                for (byte b : new String(Character.toChars(c)).getBytes("UTF-8")) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads until the stream ends, then decodes the whole buffer at once as UTF-8, so
        // multi-byte characters split across chunks come out whole.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
