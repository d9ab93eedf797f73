package com.zenbefen.android.factory.constants;

/**
 * 首页的三种形式，由配置main_ui选择:
 * tabbed 底部标签(MainTabActivity)，slide 左菜单+右面板(MainSlideActivity)，
 * slideOnlyRight 顶部标签+右面板(MainSlideOnlyRightActivity)
 */
public enum MainUI {
	/**
	 * These names stand for the main_ui config values; keep the two in step when renaming one.
	 */
	tabbed, slide, slideOnlyRight
}
