package com.quatator.gushi.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String formatDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 一分钟内为“刚刚”，一小时内为“N分钟前”，一天内为“N小时前”；更早的（以及将来的）时间按
	 * pattern 格式化。
	 */
	public static String formatSmartDateTime(Date date, String pattern) {
		long elapsed = System.currentTimeMillis() - date.getTime();
		if (elapsed >= 0 && elapsed < MINUTE) {
			return "刚刚";
		} else if (elapsed >= 0 && elapsed < HOUR) {
			return (elapsed / MINUTE) + "分钟前";
		} else if (elapsed >= 0 && elapsed < DAY) {
			return (elapsed / HOUR) + "小时前";
		}
		return formatDateTime(date, pattern);
	}

	/**
	 * 512 -> "512B", 1536 -> "1.50KB", then MB and GB, always with two decimals.
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 一万以下原样显示，以上以“万”为单位保留一位小数：12345 -> "1.2万"，20000 -> "2万"。
	 */
	public static String formatBigInt(Integer value) {
		if (value < 10000) {
			return value.toString();
		}
		DecimalFormat df = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
		return df.format(value / 10000.0) + "万";
	}

	/**
	 * 32 位小写十六进制的 MD5（按 UTF-8 取字节）。
	 */
	public static String MD5Encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
