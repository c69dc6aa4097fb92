/*
 * Keeps the merchant's Alipay settings in static fields that start empty and change only when load
 * runs, so code that reads them before load sees empty strings, and each later load replaces all
 * four.
 */
package com.quatator.gushi.alipay;

import android.content.Context;

import com.quatator.gushi.util.Utility;

/**
 * 商户的支付宝参数：合作者身份、收款帐号、私钥(PKCS#8, base64)和通知地址。
 * 项目没有商户的值，它们来自设置：manifest 的 meta-data（默认为空），同名的 JVM 系统属性可以覆盖。
 */
public final class Keys {
	public static String DEFAULT_PARTNER = "";
	public static String DEFAULT_SELLER = "";
	public static String PRIVATE = "";
	public static String NOTIFY_URL = "";

	/* 读取设置，由充值页在创建时调用 */
	public static void load(Context context) {
		DEFAULT_PARTNER = setting(context, "ALIPAY_PARTNER");
		DEFAULT_SELLER = setting(context, "ALIPAY_SELLER");
		PRIVATE = setting(context, "ALIPAY_PRIVATE_KEY");
		NOTIFY_URL = setting(context, "ALIPAY_NOTIFY_URL");
	}

	private static String setting(Context context, String key) {
		// getProperty returns its second argument when the property is unset, and a null from both
		// sources becomes an empty string.
		String value = System.getProperty(key, Utility.getMetaData(context, key));
		return value == null ? "" : value;
	}
}
