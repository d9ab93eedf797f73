/*
 * Multipart HTTP request body that reports upload progress: its three constructors mirror
 * MultipartEntity's and keep a listener, and writeTo sends the serialized body through a counting
 * stream that passes byte totals to that listener.
 */
package com.zenbefen.android.factory.util.http;

import com.zenbefen.android.factory.util.CEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {

	private final CEntity.ProgressListener listener;

	public CustomMultipartEntity(final CEntity.ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public CustomMultipartEntity(final CEntity.ProgressListener listener, final HttpMultipartMode mode, final String boundary, final Charset charset) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	public CustomMultipartEntity(final CEntity.ProgressListener listener, final HttpMultipartMode mode) {
		super(mode);
		this.listener = listener;
	}

	/**
	 * Only the stream handed to the superclass is wrapped, so every byte it serializes passes the
	 * counter before reaching outstream, part headers and boundaries as well as content.
	 */
	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new CEntity.CountingOutputStream(outstream, this.listener));
	}

}
