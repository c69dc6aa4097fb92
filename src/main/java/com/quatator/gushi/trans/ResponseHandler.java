/*
 * Callback base for TransServer requests. Only onReceive and onError must be implemented, and the
 * other two do nothing by default; source is the TransServer that ran the request.
 */
package com.quatator.gushi.trans;

/**
 * TransServer 的回调。每次请求调用 onReceive 或 onError 之一，然后调用 onStop；上传时
 * 每写出一段数据调用一次 onArriveSlice。
 */
public abstract class ResponseHandler {
	public abstract void onReceive(Object source, RequestPacket request, String text);

	public abstract void onError(Object source, RequestPacket request, Exception e);

	public void onStop(Object source, RequestPacket request) {
	}

	/**
	 * arriveSize counts the bytes written so far and reaches totalSize with the last slice.
	 */
	public void onArriveSlice(Object source, int totalSize, int sliceSize, int arriveSize) {
	}
}
