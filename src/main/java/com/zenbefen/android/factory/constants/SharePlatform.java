package com.zenbefen.android.factory.constants;

/**
 * Keys of the share platforms, as used in the icon maps handed to IShare.getIcon(Map).
 */
public class SharePlatform {
	/**
	 * These texts are map keys. Changing one leaves icons stored under the old key unreachable.
	 */
	public static final String SHARE_SINA = "sina";
	public static final String SHARE_TENXUN = "tenxun";
	public static final String SHARE_QQ = "qq";
	public static final String SHARE_QQZONE = "qqzone";
	public static final String SHARE_WEIXINFRIEND = "weixinfriend";
	public static final String SHARE_WEIXINTIMELINE = "weixintimeline";
	public static final String SHARE_MESSAGE = "message";
	public static final String SHARE_EMAIL = "email";
}
