/*
 * Converts values to and from byte arrays: big-endian int packing, string reads and writes, and
 * zlib deflate/inflate of strings. Readers copy the requested range into a fresh array from
 * newZeroedBytes before decoding it. Writers copy into the caller's array and return that same
 * array, or null on failure. deflate, readString and inflate all use the charset name held in
 * STRINGS[1], so the static initializer must finish before any of them runs.
 */
package cn.jpush.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class ByteCodec {

	/**
	 * Decoded string table. Index 1 is used as a charset name, and the other entries start the
	 * StringBuilder messages built before Logger calls.
	 */
	private static final String[] STRINGS;

	/**
	 * 逐字符异或解码字符串表</br >
	 */
	static {
		int[] key = { 110, 25, 10, 11, 58 };
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] cs = encoded[n].toCharArray();
			int i = 0;
			do {
				// Each char is XORed with key entry i mod 5, so the key repeats every five
				// characters.
				cs[i] = (char) (key[i % 5] ^ cs[i]);
				i++;
			} while (i < cs.length);
			decoded[n] = new String(cs).intern();
		}
		STRINGS = decoded;
	}

	/**
	 * 字符串压缩为byte数组</br >
	 * 
	 * @param s
	 *            需要压缩的字符串</br >
	 * @return byte[] 返回byte数组</br >
	 */
	public static byte[] deflate(String s) {
		byte[] output = null;
		// Null or empty input skips compression and returns null.
		if (s != null && !s.equals("")) {
			Deflater compressor = new Deflater();
			ByteArrayOutputStream bos = null;
			try {
				byte[] input = s.getBytes(STRINGS[1]);
				compressor.setLevel(Deflater.BEST_COMPRESSION);
				compressor.setInput(input);
				compressor.finish();
				bos = new ByteArrayOutputStream(input.length);
				byte[] buf = new byte[1024];
				// Because finish() has been called, deflate() keeps draining into the 1 KB buffer
				// until all compressed output is written. The stream's initial size is the input
				// length.
				while (!compressor.finished()) {
					int i = compressor.deflate(buf);
					bos.write(buf, 0, i);
				}
				output = bos.toByteArray();
				/** 打印压缩前后字节信息 */
				if (output.length > 1000) {
					(new StringBuilder(STRINGS[3])).append(input.length)
							.append(STRINGS[0]).append(output.length).toString();
					Logger.onRequestEnd();
				}
			} catch (Exception e) {
				(new StringBuilder(STRINGS[2])).append(s).toString();
				Logger.onRequestEnd();
				// Any encoding or compression failure yields null rather than partial output.
				output = null;
			} finally {
				// end() releases the Deflater's native resources on both success and failure.
				compressor.end();
				if (null != bos) {
					try {
						bos.close();
					} catch (IOException e) {
						Logger.onFailure();
					}
				}
			}
		}
		return output;
	}

	/**
	 * 从byte数组读取字符串</br >
	 * 
	 * @param b
	 *            需要读取的字节数组</br >
	 * @param start
	 *            偏移量</br >
	 * @param length
	 *            长度</br >
	 * @return String 返回字符串</br >
	 */
	public static String readString(byte[] b, int start, int length) {
		String strVal = "";
		try {
			// Any failure, such as start plus length running past the end of b, leaves the result
			// as the empty string.
			byte[] tmp = newZeroedBytes(length);
			System.arraycopy(b, start, tmp, 0, tmp.length);
			strVal = new String(tmp, STRINGS[1]);
		} catch (Exception e) {
			Logger.onReset();
		}
		return strVal;
	}

	/**
	 * 从byte数组读取int</br >
	 * 
	 * @param b
	 *            需要读取的字节数组</br >
	 * @param start
	 *            偏移量</br >
	 * @param length
	 *            长度</br >
	 * @return int 返回整型</br >
	 */
	public static int readInt(byte[] b, int start, int length) {
		byte[] tmp = newZeroedBytes(length);
		System.arraycopy(b, start, tmp, 0, tmp.length);
		long n = 0;
		// Big-endian: each byte is shifted left by 8 times its distance from the last byte, so
		// {0x01, 0x02} gives 0x0102 = 258. length must be at least 1. With more than 4 bytes, only
		// the low 32 bits survive the cast.
		for (int i = 0; i < tmp.length - 1; i++) {
			n += ((long) (tmp[i] & 0xFF)) << (8 * (tmp.length - 1 - i));
		}
		n += tmp[tmp.length - 1] & 0xFF;
		return (int) n;
	}

	/**
	 * 字符串写入byte数组</br >
	 * 
	 * @param b
	 *            需要写入的字节数组</br >
	 * @param strVal
	 *            需要写入的字符串</br >
	 * @param pos
	 *            需要写入的位置</br >
	 * @return byte[] 返回写入的字节数组</br >
	 */
	public static byte[] writeString(byte[] b, String strVal, int pos) {
		byte[] rst = b;
		try {
			// Uses the platform default charset, unlike the readers, which use STRINGS[1].
			byte[] tmp = strVal.getBytes();
			// System.arraycopy checks bounds before copying, so a string that does not fit leaves
			// b unchanged and null is returned.
			System.arraycopy(tmp, 0, b, pos, tmp.length);
		} catch (Exception e) {
			rst = null;
		}
		return rst;
	}

	/**
	 * 解压缩</br >
	 * 
	 * @param data
	 *            需要解压的byte数组</br >
	 * @return String 解压之后的字符串</br >
	 */
	private static String inflate(byte[] data) {
		String strVal = "";
		if (data != null && data.length != 0) {
			Inflater decompressor = new Inflater();
			decompressor.reset();
			decompressor.setInput(data);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				while (!decompressor.finished()) {
					int i = decompressor.inflate(buf);
					// A zero-byte result while the inflater still needs input and has not finished
					// means the data is truncated. Throwing here stops the loop from running
					// forever.
					if (i == 0 && decompressor.needsInput() && !decompressor.finished()) {
						throw new DataFormatException();
					}
					bos.write(buf, 0, i);
				}
				byte[] output = bos.toByteArray();
				// Decoding happens only after the whole stream is read, so any earlier exception
				// leaves the result empty.
				strVal = new String(output, STRINGS[1]);
			} catch (Exception e) {
				Logger.onReset();
			} finally {
				decompressor.end();
				try {
					bos.close();
				} catch (IOException e) {
					Logger.onReset();
					strVal = "";
				}
			}
		}
		return strVal;
	}

	/**
	 * 读取byte数组-->解压</br >
	 * 
	 * @param b
	 *            需要解压的byte数组</br >
	 * @param start
	 *            偏移量</br >
	 * @param length
	 *            长度</br >
	 * @return String 返回解压之后的字符串</br >
	 */
	public static String inflateRange(byte[] b, int start, int length) {
		byte[] tmp = newZeroedBytes(length);
		// Copy errors here are not caught and reach the caller. Only inflate catches failures.
		System.arraycopy(b, start, tmp, 0, tmp.length);
		return inflate(tmp);
	}

	/**
	 * int写入byte数组</br >
	 * 
	 * @param b
	 *            需要写入的字节数组</br >
	 * @param nVal
	 *            需要写入的整型数据</br >
	 * @param pos
	 *            需要写入的位置</br >
	 * @return byte[] 返回写入的字节数组</br >
	 */
	public static byte[] writeInt(byte[] b, int nVal, int pos) {
		byte[] rst = b;
		try {
			// Writes exactly four big-endian bytes at pos. A pos too close to the end of b returns
			// null.
			System.arraycopy(intToBytes(nVal), 0, b, pos, 4);
		} catch (Exception e) {
			Logger.onReset();
			rst = null;
		}
		return rst;
	}

	/**
	 * int转为short型的byte数组</br >
	 * 
	 * @param value
	 *            需要转换的int型数据</br >
	 * @param offset
	 *            未使用的参数</br >
	 * @return byte[] 返回short型的byte数组</br >
	 */
	public static byte[] intToShortBytes(int value, int offset) {
		byte[] src = intToBytes(value);
		byte[] tmp = new byte[2];
		// Takes the last two bytes of the big-endian form, so 0x12345678 gives {0x56, 0x78}.
		int pos = src.length - tmp.length;
		int len = tmp.length;
		int destPos = 0;
		if (tmp.length > src.length) {
			destPos = tmp.length - src.length;
			pos = 0;
			len = src.length;
		}
		System.arraycopy(src, pos, tmp, destPos, len);
		return tmp;
	}

	/**
	 * 把int数据转为byte数组</br >
	 * 
	 * @param value
	 *            需要转换的整型数据</br >
	 * @return byte[] 返回byte数组</br >
	 */
	private static byte[] intToBytes(int value) {
		byte[] dest = new byte[4];
		for (int i = 0; i < dest.length; i++) {
			// The unsigned shift plus mask extracts one byte at a time, most significant first.
			// For example, 258 gives {0, 0, 1, 2} and -1 gives four 0xFF bytes.
			dest[i] = (byte) (value >>> (8 * (dest.length - 1 - i)) & 0xff);
		}
		return dest;
	}

	/**
	 * 实例化一个byte数组，初始值都为0</br >
	 * 
	 * @param size
	 *            数组大小</br >
	 * @return byte[] 返回初始化后的byte数组</br >
	 */
	private static byte[] newZeroedBytes(int size) {
		// A negative size throws NegativeArraySizeException to the caller.
		byte[] bs = new byte[size];
		for (int i = 0; i < bs.length; i++) {
			bs[i] = 0;
		}
		return bs;
	}
}
