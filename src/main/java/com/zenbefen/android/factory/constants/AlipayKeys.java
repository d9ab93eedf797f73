package com.zenbefen.android.factory.constants;

/**
 * 支付宝的商户信息，取订单时由服务器给出
 */
public class AlipayKeys {

	// 合作者身份ID
	public static String DEFAULT_PARTNER = "";
	// 卖家支付宝账号
	public static String DEFAULT_SELLER = "";
	// 商户私钥（PKCS8，Base64）
	public static String PRIVATE = "";
	// 支付宝公钥
	public static String PUBLIC = "";
}
