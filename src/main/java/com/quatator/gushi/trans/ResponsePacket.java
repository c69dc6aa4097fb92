/*
 * Plain holder for one request's outcome: an error or text.
 */
package com.quatator.gushi.trans;

import com.quatator.gushi.entity.ResponseError;

/**
 * 请求结果：出错时 Error 不为空，否则 ResponseHTML 是服务器返回的文本。
 */
public class ResponsePacket {
	public ResponseError Error;
	public String ResponseHTML;
}
