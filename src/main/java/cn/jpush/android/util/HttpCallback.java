package cn.jpush.android.util;

/**
 * Receives a success flag and the response text when an HTTP request finishes.
 */
public interface HttpCallback {

	void onResult(boolean success, String result);
}
