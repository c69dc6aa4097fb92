/*
 * Builds a request body in memory, as a URL-encoded form or as multipart, and hands it to post.
 * post opens one HttpURLConnection to host + api, writes the body in slices with progress
 * callbacks, reads the reply as text and passes the outcome to finish. Encoding failures that
 * happen before any connection also go through finish. The only state is the host prefix.
 */
package com.quatator.gushi.trans;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a RequestPacket to host + request.api by HTTP POST. Both calls are synchronous: the
 * handler's onReceive or onError has run, and then onStop, when they return. A status other than
 * 200 is reported as ServerException; any other failure is reported with its own exception.
 */
public class TransServer {
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final int SLICE_SIZE = 4096;

	private String host;

	public TransServer(String host) {
		this.host = host;
	}

	/**
	 * 普通请求：参数以 application/x-www-form-urlencoded 提交。
	 */
	public void request(RequestPacket request, ResponseHandler handler) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> entry : request.arguments.entrySet()) {
				// Arguments id=5 and q="a b" give id=5&q=a+b; values are URL-encoded, keys are
				// appended as they are, and a null value goes out as the text null.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			post(request, handler, "application/x-www-form-urlencoded; charset=UTF-8",
					form.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			// The only IOException here is UnsupportedEncodingException from the UTF-8 calls.
			finish(request, handler, null, e);
		}
	}

	/**
	 * 上传：每个参数一个文本部分，然后是 request.uploadFile 的文件部分；写出进度交给
	 * onArriveSlice。
	 */
	public void uploadWidthSocket(RequestPacket request, ResponseHandler handler) {
		try {
			String boundary = "----GushiBoundary" + System.currentTimeMillis();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			for (Map.Entry<String, Object> entry : request.arguments.entrySet()) {
				// Each argument becomes a text part: its name, a blank line, then the value,
				// ending in CRLF.
				buffer.write(("--" + boundary + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ String.valueOf(entry.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			UploadFile file = request.uploadFile;
			buffer.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"" + file.fieldName
					+ "\"; filename=\"" + file.fileName + "\"\r\n"
					+ "Content-Type: " + file.contentType + "\r\n\r\n").getBytes("UTF-8"));
			// The file bytes go in unchanged, and the whole body is held in memory before anything
			// is sent.
			buffer.write(file.data);
			buffer.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			post(request, handler, "multipart/form-data; boundary=" + boundary,
					buffer.toByteArray());
		} catch (IOException e) {
			finish(request, handler, null, e);
		}
	}

	/* POST 请求体，分片写出并报告进度，然后把结果交给 handler */
	private void post(RequestPacket request, ResponseHandler handler, String contentType,
			byte[] body) {
		String text = null;
		Exception error = null;
		HttpURLConnection conn = null;
		try {
			conn = open(request, contentType, body.length);
			OutputStream out = conn.getOutputStream();
			// A 10000-byte body is written as 4096, 4096 and 1808 bytes, reporting arriveSize
			// 4096, 8192 and 10000; flush pushes out each slice before its callback.
			for (int offset = 0; offset < body.length; offset += SLICE_SIZE) {
				int slice = Math.min(SLICE_SIZE, body.length - offset);
				out.write(body, offset, slice);
				out.flush();
				// An exception thrown by onArriveSlice is caught below and reported through
				// onError.
				handler.onArriveSlice(this, body.length, slice, offset + slice);
			}
			out.close();
			text = readResponse(conn);
		} catch (Exception e) {
			error = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		finish(request, handler, text, error);
	}

	private HttpURLConnection open(RequestPacket request, String contentType, int length)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(host + request.api).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		// Fixed-length streaming sends Content-Length first and lets the body go out as it is
		// written, so slice progress follows the network.
		conn.setFixedLengthStreamingMode(length);
		return conn;
	}

	private String readResponse(HttpURLConnection conn) throws IOException, ServerException {
		int status = conn.getResponseCode();
		// Any other status, 201 and 204 included, becomes a ServerException and the body is not
		// read.
		if (status != HttpURLConnection.HTTP_OK) {
			throw new ServerException("HTTP " + status);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) >= 0) {
			data.write(buf, 0, n);
		}
		in.close();
		// Decoded as UTF-8 whatever charset the response declares.
		return new String(data.toByteArray(), "UTF-8");
	}

	// 回调放在 try 之外，回调自身抛出的异常不会再被当作网络错误交给 onError
	private void finish(RequestPacket request, ResponseHandler handler, String text, Exception error) {
		if (error != null) {
			handler.onError(this, request, error);
		} else {
			handler.onReceive(this, request, text);
		}
		handler.onStop(this, request);
	}
}
