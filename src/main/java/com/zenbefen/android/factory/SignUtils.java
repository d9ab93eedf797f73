/*
 * Signs a string with an RSA private key given as Base64 PKCS#8 text and returns the signature as
 * Base64.
 */
package com.zenbefen.android.factory;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单的RSA签名
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 用商户私钥（PKCS8，Base64）给内容签名，返回Base64的签名；私钥不对时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The key text is Base64-decoded and then parsed as PKCS#8; a failure at either step
			// goes to the catch and the method returns null.
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey priKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(priPKCS8);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			// The content is signed as UTF-8 bytes, so the signature does not depend on the
			// device's default charset.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the Base64 signature on one line, with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
