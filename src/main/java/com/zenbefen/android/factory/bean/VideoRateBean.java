package com.zenbefen.android.factory.bean;

/**
 * One stream of a video at another bitrate: its label, stream name and address.
 */
public class VideoRateBean {
	/**
	 * There are no setters, so these fields stay null unless filled without them.
	 */
	private String name;//清晰度名称
	private String stream_name;
	private String m3u8;

	public String getName() {
		return name;
	}

	public String getStream_name() {
		return stream_name;
	}

	public String getM3u8() {
		return m3u8;
	}
}
