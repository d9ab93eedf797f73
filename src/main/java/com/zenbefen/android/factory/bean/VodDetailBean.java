/*
 * Carries one video's details from the server reply to the player screen: the stream address, the
 * frame shape as two integers, display texts, ids linking it to its column, site and content, and
 * a map of share texts. Every field is set and read through plain accessors with no checks, so any
 * string may be null when the reply lacks it. Only the two ratio fields start with values; all
 * others start null.
 */
package com.zenbefen.android.factory.bean;

import java.util.Map;

/**
 * A video on demand: its stream and aspect ratio, texts, ids for comments and related videos, and share texts.
 */
public class VodDetailBean {
	private String id;
	private String title;
	private String brief;
	private String video;//播放地址
	/**
	 * A reply that never sets the ratio keeps 4:3, so a view sized from these two numbers would
	 * pair a width of 1080 with a height of 1080 * 3 / 4 = 810.
	 */
	private int ratioWidth = 4;
	private int ratioHeight = 3;
	private String logo;
	private String indexpic;
	private String content_url;
	private String column_id;
	private String column_name;
	private String bundle_id;
	private String module_id;
	private String content_id;
	private String content_fromid;
	private String site_id;
	private String keywords;
	private String source;
	private String publish_time;//秒
	/**
	 * Kept as text, like every count and time here; callers must parse it and cope with null or
	 * non-numeric values themselves.
	 */
	private String click_num;
	/**
	 * May be null; the getter and setter hand over the same map object, so a change made through
	 * one reference shows through the other.
	 */
	private Map<String, String> shareMap;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public int getRatioWidth() {
		return ratioWidth;
	}

	/**
	 * No check is made, so zero or a negative value is stored as given; a caller dividing by
	 * either ratio number must guard against zero.
	 */
	public void setRatioWidth(int ratioWidth) {
		this.ratioWidth = ratioWidth;
	}

	public int getRatioHeight() {
		return ratioHeight;
	}

	public void setRatioHeight(int ratioHeight) {
		this.ratioHeight = ratioHeight;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getIndexpic() {
		return indexpic;
	}

	public void setIndexpic(String indexpic) {
		this.indexpic = indexpic;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public String getColumn_id() {
		return column_id;
	}

	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

	public String getBundle_id() {
		return bundle_id;
	}

	public void setBundle_id(String bundle_id) {
		this.bundle_id = bundle_id;
	}

	public String getModule_id() {
		return module_id;
	}

	public void setModule_id(String module_id) {
		this.module_id = module_id;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getContent_fromid() {
		return content_fromid;
	}

	public void setContent_fromid(String content_fromid) {
		this.content_fromid = content_fromid;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getClick_num() {
		return click_num;
	}

	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}

	public Map<String, String> getShareMap() {
		return shareMap;
	}

	public void setShareMap(Map<String, String> shareMap) {
		this.shareMap = shareMap;
	}
}
