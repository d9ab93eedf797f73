/*
 * Writes a one-part multipart body through CustomMultipartEntity and checks that the last count
 * its progress listener reports equals both the bytes actually written and the length the entity
 * declares.
 */
package com.zenbefen.android.factory.util;

import static org.junit.Assert.assertEquals;

import com.zenbefen.android.factory.util.http.CustomMultipartEntity;

import java.io.ByteArrayOutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

public class DataUploadProgressTest {

    @Test
    public void uploadReportsEveryByteWritten() throws Exception {
        // A one-slot array lets the anonymous listener store into it. It stays at -1, and the
        // asserts fail, if the listener is never called.
        final long[] last = { -1 };
        CustomMultipartEntity entity = new CustomMultipartEntity(new CEntity.ProgressListener() {
            @Override
            public void transferred(long num) {
                last[0] = num;
            }
        });
        entity.addPart("content", new StringBody("报料内容", ContentType.create("text/plain", "UTF-8")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        assertEquals(out.size(), last[0]);
        assertEquals(entity.getContentLength(), last[0]);
    }
}
