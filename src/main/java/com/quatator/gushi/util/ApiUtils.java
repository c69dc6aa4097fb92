package com.quatator.gushi.util;

import java.util.Map;

import com.quatator.gushi.trans.RequestPacket;

public class ApiUtils {
	/**
	 * 发送前整理参数：非空的参数值统一转为文本（就地修改）。服务器不依赖这一步，TransServer
	 * 发送时同样按 String.valueOf 编码。
	 */
	public static void packagingArgument(RequestPacket request) {
		for (Map.Entry<String, Object> entry : request.arguments.entrySet()) {
			if (entry.getValue() != null) {
				entry.setValue(String.valueOf(entry.getValue()));
			}
		}
	}
}
