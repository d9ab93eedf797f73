package com.zenbefen.android.factory.bean;

/**
 * The ads of one video: shown before it starts, while it is paused and after it ends (null where there is none).
 */
public class AdBaseBean {
	/**
	 * Only setters fill these. Nothing defaults them, so check each one for null before use.
	 */
	private AdBean start_bean;//片头
	private AdBean pause_bean;//暂停
	private AdBean end_bean;//片尾

	public AdBean getStart_bean() {
		return start_bean;
	}

	public void setStart_bean(AdBean start_bean) {
		this.start_bean = start_bean;
	}

	public AdBean getPause_bean() {
		return pause_bean;
	}

	public void setPause_bean(AdBean pause_bean) {
		this.pause_bean = pause_bean;
	}

	public AdBean getEnd_bean() {
		return end_bean;
	}

	public void setEnd_bean(AdBean end_bean) {
		this.end_bean = end_bean;
	}
}
