/*
 * Turns strings into boxed numbers for the entities. Out-of-range text such as 3000000000 for
 * Integer, and text with spaces around it, also give 0.
 */
package com.quatator.gushi.entity;

/**
 * Shared helpers of the entities. Both parsers take the text of a JSON value and never throw:
 * null or text that is not a whole number gives 0.
 */
public class BaseEntity {
	public static Integer parseInt(String value) {
		try {
			return Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Long parseLong(String value) {
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
