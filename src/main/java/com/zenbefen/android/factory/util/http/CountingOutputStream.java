/*
 * Wraps an output stream so each write is passed on unchanged and then reported to a
 * CEntity.ProgressListener as the running total of bytes written since construction.
 */
package com.zenbefen.android.factory.util.http;

import com.zenbefen.android.factory.util.CEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

	private final CEntity.ProgressListener listener;
	private Long transferred;

	public CountingOutputStream(final OutputStream out, final CEntity.ProgressListener listener) {
		super(out);
		this.listener = listener;
		transferred = 0L;
	}

	/**
	 * The listener is called only after the delegate write returns, so a write that throws leaves
	 * the count unchanged; writes of 4096 and then 100 bytes report 4096 and then 4196.
	 */
	public void write(byte[] buffer, int offset, int length) throws IOException {
		out.write(buffer, offset, length);
		transferred += length;
		listener.transferred(transferred);
	}

	public void write(int oneByte) throws IOException {
		out.write(oneByte);
		transferred++;
		listener.transferred(transferred);
	}
}
