/*
 * Makes a base64 SHA1withRSA signature of a UTF-8 string; any failure prints its stack trace and
 * returns null.
 */
package com.quatator.gushi.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class Rsa {
	/**
	 * 用商户私钥(PKCS#8, base64)对内容做 SHA1withRSA 签名，返回 base64；私钥不可用时返回null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// An empty or malformed key makes decoding or generatePrivate throw, which ends in
			// null.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on one line, with no line breaks inserted.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
