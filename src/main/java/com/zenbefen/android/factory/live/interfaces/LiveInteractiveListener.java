package com.zenbefen.android.factory.live.interfaces;

/**
 * 直播互动页的分页(节目单)回到页面: play a programme's stream in the page's player and show its name there.
 */
public interface LiveInteractiveListener {

	/** 播放地址 */
	public void loadVideoHandler(String url);

	/** 播放器上显示的节目名 */
	public void setProgramText(String name);
}
