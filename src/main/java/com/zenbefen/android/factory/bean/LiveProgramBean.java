package com.zenbefen.android.factory.bean;

/**
 * One programme of a channel's day: theme, date (yyyy-MM-dd), start time (HH:mm), whether it can be played (display "1") and its replay stream.
 */
public class LiveProgramBean {
	/**
	 * dates and start_time are separate strings. Joined with a space they form "yyyy-MM-dd HH:mm",
	 * which one SimpleDateFormat with that pattern can parse.
	 */
	private String theme;//节目名称
	private String dates;//日期
	private String start_time;//开始时间
	private String display;//1:可回看 0:不可
	/**
	 * Compare display with "1" as text; the replay stream matters only for playable programmes.
	 */
	private String m3u8;//回看地址

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getM3u8() {
		return m3u8;
	}

	public void setM3u8(String m3u8) {
		this.m3u8 = m3u8;
	}
}
