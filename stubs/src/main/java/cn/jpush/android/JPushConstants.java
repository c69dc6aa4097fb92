// Stand-in for the JPush client SDK: the SDK-wide settings that the project's cn.jpush code reads.
// No app key or extra info is configured; the fallback URL is empty (no outside host).
package cn.jpush.android;

public final class JPushConstants {

	public static String extraInfo = null;
	public static String appKey = null;
	public static boolean skipInstrumentationCheck = true;
	public static final String DEFAULT_FALLBACK_URL = "";
}
