/*
 * Abstract callback: subclasses must handle the finished ResponsePacket and may override
 * onCancelled.
 */
package com.quatator.gushi;

import com.quatator.gushi.trans.ResponsePacket;

/**
 * AsyncTaskRequestAPI 的回调：请求完成后调用 OnPostExecute，任务被取消时调用 onCancelled。
 */
public abstract class OnAsyncTaskEventListener {
	public abstract void OnPostExecute(ResponsePacket response);

	/**
	 * Does nothing unless a caller overrides it.
	 */
	public void onCancelled() {
	}
}
