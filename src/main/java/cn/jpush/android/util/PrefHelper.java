/*
 * Namespaces preference entries by adding a fixed decoded prefix to the front of each key. It then
 * passes the key to the inherited PrefStore getString and putString.
 */
package cn.jpush.android.util;

public final class PrefHelper extends PrefStore {

	private static final String prefix;

	/**
	 * 逐字符异或解码键前缀
	 */
	static {
		int[] key = { 24, 116, 62, 4, 70 };
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			// Uses the same repeating five-entry XOR as ByteCodec's table.
			cs[i] = (char) (key[i % 5] ^ cs[i]);
			i++;
		} while (i < cs.length);
		prefix = new String(cs).intern();
	}

	public static String getPrefValue(String key) {
		return getString((new StringBuilder(prefix)).append(key).toString(), "");
	}

	public static void putPrefValue(String key, String value) {
		putString((new StringBuilder(prefix)).append(key).toString(), value);
	}
}
