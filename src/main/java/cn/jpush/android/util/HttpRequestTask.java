/*
 * Runnable that sends a string body to a URL by POST. It passes the outcome to an HttpCallback on
 * whichever thread runs it.
 */
package cn.jpush.android.util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * 把data用POST发给url，结果交给callback
 */
public final class HttpRequestTask implements Runnable {

	private final String url;
	private final String data;
	private final HttpCallback callback;

	public HttpRequestTask(String url, String data, HttpCallback callback) {
		this.url = url;
		this.data = data;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new StringEntity(data, "UTF-8"));
			HttpResponse response = HttpUtils.createClient().execute(post);
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Success means HTTP 200, but the response body is passed on for any status. Any
			// exception, including a failed connection, gives false with an empty string.
			callback.onResult(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK, result);
		} catch (Exception e) {
			callback.onResult(false, "");
		}
	}
}
