/*
 * Builds a comparable key for a push message from its msgId and appKey, so that messages with the
 * same ids count as equal and hash alike. The key needs a non-empty msgId to match anything, and
 * two empty appKeys count as a match.
 */
package cn.jpush.android.message;

import cn.jpush.android.util.StringUtil;

public final class MessageKey {

	/**
	 * Kept on the key but ignored by equals and hashCode, so keys made from different message
	 * objects with the same ids are equal.
	 */
	final PushMessage message;
	public String msgId;
	public String appKey;

	private static final String[] strings;

	static {
		String[] encoded = {"", ""};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

	/**
	 * The ids are read from source while message is stored as given; getKey passes the same object
	 * for both.
	 */
	public MessageKey(PushMessage message, PushMessage source) {
		this.message = message;
		msgId = source.msgId;
		appKey = source.appKey;
	}

	@Override
	public final boolean equals(Object obj) {
		if (!(obj instanceof MessageKey)) {
			return false;
		}
		MessageKey other = ((MessageKey) obj);
		// If either msgId is empty the keys are unequal, so messages without an id are never
		// treated as duplicates.
		if (StringUtil.isEmpty(msgId) || StringUtil.isEmpty(other.msgId)) {
			return false;
		}
		if (!StringUtil.isEqual(msgId, other.msgId)) {
			return false;
		}
		// Both appKeys empty counts as a match, but only one empty does not: msgId "7" with
		// appKeys "" and "abc" is unequal.
		if (StringUtil.isEmpty(appKey) && StringUtil.isEmpty(other.appKey)) {
			return true;
		}
		if (StringUtil.isEmpty(appKey) || StringUtil.isEmpty(other.appKey)) {
			return false;
		}
		return StringUtil.isEqual(appKey, other.appKey);
	}

	@Override
	public final int hashCode() {
		// Only msgId is hashed, which stays consistent with equals because equal keys always share
		// a msgId.
		return msgId == null ? 0 : msgId.hashCode();
	}

	@Override
	public final String toString() {
		return new StringBuilder().append(strings[0]).append(msgId).append(strings[1]).append(appKey).toString();
	}

	/**
	 * 解码混淆的字符串常量
	 */
	private static String decode(String origin) {
		// Each char is XORed with a key picked by its index modulo 5, and the result is interned.
		char[] chars = origin.toCharArray();
		int i = 0;
		do {
			char c = chars[i];
			int k;
			switch (i % 5) {
				case 1:
					k = 14;
					break;
				case 2:
					k = 37;
					break;
				case 3:
					k = 72;
					break;
				case 0:
					k = 100;
					break;
				default:
					k = 85;
			}
			c = (char) (c ^ k);
			chars[i] = c;
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
