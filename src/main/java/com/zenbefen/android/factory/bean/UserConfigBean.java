package com.zenbefen.android.factory.bean;

/**
 * One entry of the "config" part of the sign-in platform list: a platform mark and its setting.
 */
public class UserConfigBean {
	/**
	 * Both values are plain text and stay null until set; nothing here checks or converts them.
	 */
	private String mark;
	private String value;

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
