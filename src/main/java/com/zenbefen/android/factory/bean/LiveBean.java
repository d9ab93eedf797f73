package com.zenbefen.android.factory.bean;

/**
 * A live channel in the channel list: logo, name, the current programme and its time, and whether it is audio only ("1").
 */
public class LiveBean {
	private String id;//频道ID
	private String name;//频道名称
	private String logo;//台标地址
	private String time;//当前节目时间
	private String program;//当前节目
	/**
	 * A string flag. Compare it with "1" as text, not as a boolean, because
	 * Boolean.parseBoolean("1") is false.
	 */
	private String audio_only;//1:电台 0:电视
	/**
	 * Not Serializable, so a LiveBean cannot go into an Intent as a serializable extra.
	 */
	private String outlink;//外链

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	public String getAudio_only() {
		return audio_only;
	}

	public void setAudio_only(String audio_only) {
		this.audio_only = audio_only;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}
}
