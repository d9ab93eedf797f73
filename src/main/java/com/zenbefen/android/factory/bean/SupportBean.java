/*
 * Plain mutable holder with paired accessors and no logic; every String field is null until set.
 */
package com.zenbefen.android.factory.bean;

/**
 * A like this user gave (FinalDb row), looked up by module sign, content id and user id.
 */
public class SupportBean {
	/**
	 * Primitive int, so it reads 0 until set and can never be null; an unset id and an id of 0
	 * look the same.
	 */
	private int id;
	private String sign;
	private String contentId;
	private String userId;
	/**
	 * savetime and access_token are kept as given strings; nothing here parses the time or checks
	 * the token.
	 */
	private String savetime;
	private String access_token;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSavetime() {
		return savetime;
	}

	public void setSavetime(String savetime) {
		this.savetime = savetime;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
