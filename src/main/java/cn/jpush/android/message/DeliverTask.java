/*
 * Background thread that first reports a result code for the message id and then hands the message
 * to the target ActionMessage for delivery, using one Context for both.
 */
package cn.jpush.android.message;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

/**
 * 报告处理结果后投递消息（或应用内显示）
 */
class DeliverTask extends Thread {

	private final ActionMessage message;
	private final Context context;
	private final int result;
	private final ActionMessage target;

	DeliverTask(ActionMessage message, Context context, int result, ActionMessage target) {
		this.message = message;
		this.context = context;
		this.result = result;
		this.target = target;
	}

	@Override
	public void run() {
		// The status is reported before delivery starts, so it is sent even if delivery later
		// throws.
		ServiceInterface.reportStatus(message.msgId, result, context);
		target.deliverMessage(message, context);
	}
}
