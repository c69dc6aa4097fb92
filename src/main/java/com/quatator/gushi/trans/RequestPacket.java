/*
 * Carries an API path, ordered arguments and an optional file for TransServer; adding an existing
 * key replaces its value and keeps its place in the order.
 */
package com.quatator.gushi.trans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求：api 接在服务器地址之后，arguments 按加入的顺序发送。
 */
public class RequestPacket {
	public String api;
	public Map<String, Object> arguments = new LinkedHashMap<String, Object>();
	// 不为空时通过 TransServer.uploadWidthSocket 以 multipart 上传
	public UploadFile uploadFile;

	public Object getArgument(String key) {
		return arguments.get(key);
	}

	public void addArgument(String key, Object value) {
		arguments.put(key, value);
	}
}
