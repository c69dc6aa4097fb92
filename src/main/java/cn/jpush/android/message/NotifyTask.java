package cn.jpush.android.message;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

/**
 * 报告处理结果后发通知（或应用内显示）
 */
final class NotifyTask extends Thread {

	private final ActionMessage target;
	private final ActionMessage message;
	private final Context context;
	private final int result;

	NotifyTask(ActionMessage target, ActionMessage message, Context context, int result) {
		this.target = target;
		this.message = message;
		this.context = context;
		this.result = result;
	}

	@Override
	public void run() {
		ServiceInterface.reportMessageStatus(message.msgId, result, context);
		target.deliverMessage(message, context);
	}
}
