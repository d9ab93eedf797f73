/*
 * Plain mutable holder for one channel's detail, set and read through paired accessors with no
 * logic. It does not implement Serializable, so it cannot go through Java serialization unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.util.Map;

/**
 * A channel's detail: its stream, snapshot picture, current programme and share texts.
 */
public class LiveChannelBean {
	private String name;
	private String logo;
	private String snap;//截图
	private String brief;//简介
	private String cur_program_name;//当前节目
	private String m3u8;//直播地址
	/**
	 * The getter returns this map itself, not a copy, so changes a caller makes to it show in the
	 * bean; it is null until setShareMap is called.
	 */
	private Map<String, String> shareMap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSnap() {
		return snap;
	}

	public void setSnap(String snap) {
		this.snap = snap;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getCur_program_name() {
		return cur_program_name;
	}

	public void setCur_program_name(String cur_program_name) {
		this.cur_program_name = cur_program_name;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}

	public Map<String, String> getShareMap() {
		return shareMap;
	}

	public void setShareMap(Map<String, String> shareMap) {
		this.shareMap = shareMap;
	}
}
