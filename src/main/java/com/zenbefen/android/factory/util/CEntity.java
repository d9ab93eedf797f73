package com.zenbefen.android.factory.util;

import java.io.OutputStream;

/**
 * 上传进度: the listener told the bytes written so far, and the stream that counts them.
 */
public class CEntity {

    public interface ProgressListener {
        void transferred(long num);
    }

    /**
     * This is the http package's counting stream under this class's name, taking this class's
     * listener.
     */
    public static class CountingOutputStream extends com.zenbefen.android.factory.util.http.CountingOutputStream {
        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out, listener);
        }
    }
}
