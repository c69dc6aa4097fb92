package com.quatator.gushi.util;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class StringUtilsTest {
	@Test
	public void sizesAndCounts() {
		assertEquals("512B", StringUtils.formatFileSize(512));
		assertEquals("1.50KB", StringUtils.formatFileSize(1536));
		assertEquals("2.00MB", StringUtils.formatFileSize(2L * 1024 * 1024));
		assertEquals("3.25GB", StringUtils.formatFileSize(Long.valueOf(3L * 1024 * 1024 * 1024 + 256L * 1024 * 1024)));
		assertEquals("9999", StringUtils.formatBigInt(9999));
		assertEquals("1.2万", StringUtils.formatBigInt(12345));
		assertEquals("2万", StringUtils.formatBigInt(20000));
	}

	@Test
	public void smartDateTimeBranches() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", StringUtils.formatSmartDateTime(new Date(now - 10 * 1000L), "MM-dd HH:mm"));
		assertEquals("5分钟前", StringUtils.formatSmartDateTime(new Date(now - 5 * 60 * 1000L - 500), "MM-dd HH:mm"));
		assertEquals("3小时前", StringUtils.formatSmartDateTime(new Date(now - 3 * 3600 * 1000L - 500), "MM-dd HH:mm"));
		Date old = new Date(now - 3 * 24 * 3600 * 1000L);
		assertEquals(StringUtils.formatDateTime(old, "MM-dd HH:mm"), StringUtils.formatSmartDateTime(old, "MM-dd HH:mm"));
		Date future = new Date(now + 3600 * 1000L);
		assertEquals(StringUtils.formatDateTime(future, "yyyy"), StringUtils.formatSmartDateTime(future, "yyyy"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtils.MD5Encode(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.MD5Encode("abc"));
	}
}
