package com.zenbefen.android.factory.bean;

/**
 * One tab: the title shown in the tab strip and the tag its owner reads back (a key String or a
 * TagBean).
 */
public class TabData {
	private String title;
	/**
	 * There are no setters, so title and tag are fixed after construction. Readers must cast tag
	 * back to the type they put in, a String or a TagBean.
	 */
	private Object tag;

	public TabData(String title, Object tag) {
		this.title = title;
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public Object getTag() {
		return tag;
	}
}
