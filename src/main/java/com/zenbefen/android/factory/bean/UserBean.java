/*
 * Plain mutable holder with one getter and setter per field and no logic; the same class carries
 * either a user's account fields or a platform entry's mark and name, and nothing here enforces
 * which fields are set for which role.
 */
package com.zenbefen.android.factory.bean;

/**
 * A user, or a sign-in platform (mark, name) of the platform list. Stored in FinalDb as the
 * signed-in user.
 */
public class UserBean {
	/**
	 * Primitive int, so it is 0 until set and cannot be null, unlike the String fields.
	 */
	private int id;
	private String member_id;
	private String nick_name;
	private String access_token;
	/**
	 * mobile, type and avatar are stored and returned unchanged, with no format checks.
	 */
	private String mobile;
	private String type;
	private String avatar;
	private String mark;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
