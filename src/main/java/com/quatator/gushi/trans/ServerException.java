/*
 * Checked exception whose message gives the status, as in HTTP 404.
 */
package com.quatator.gushi.trans;

/**
 * 服务器返回了 200 以外的 HTTP 状态。
 */
public class ServerException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServerException(String message) {
		super(message);
	}
}
