/*
 * Plain mutable holder for one comment: each field is set and read through its own getter and
 * setter, with no checks or conversions. It does not implement Serializable, so unlike the card
 * and news beans it cannot go through Java serialization as it stands.
 */
package com.zenbefen.android.factory.bean;

/**
 * A comment on a content item, with the ids it was posted under and its like (useful) and reply counts.
 */
public class CommentBean {
	private String id;//评论ID
	/**
	 * cmid, app_uniqueid, mod_uniqueid and contentID are separate strings beside id; nothing here
	 * ties them together or checks that any is set, and each starts as null.
	 */
	private String cmid;
	private String app_uniqueid;
	private String mod_uniqueid;
	private String contentID;
	private String content;
	private String nickName;
	private String userName;
	private String avatar;
	/**
	 * Kept as a string exactly as set; any parsing or formatting of the time happens outside this
	 * class.
	 */
	private String pubTime;
	private String address;
	/**
	 * Counts are strings, not numbers, so a caller that shows or adds to them must parse them
	 * first; for example "12" parses to 12, while null or non-numeric text makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private String replyNum;
	private String useful;//赞数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCmid() {
		return cmid;
	}

	public void setCmid(String cmid) {
		this.cmid = cmid;
	}

	public String getApp_uniqueid() {
		return app_uniqueid;
	}

	public void setApp_uniqueid(String app_uniqueid) {
		this.app_uniqueid = app_uniqueid;
	}

	public String getMod_uniqueid() {
		return mod_uniqueid;
	}

	public void setMod_uniqueid(String mod_uniqueid) {
		this.mod_uniqueid = mod_uniqueid;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(String replyNum) {
		this.replyNum = replyNum;
	}

	public String getUseful() {
		return useful;
	}

	public void setUseful(String useful) {
		this.useful = useful;
	}
}
