/*
 * Same report-then-deliver thread as DeliverTask. The constructor only moves its arguments into
 * the superclass order.
 */
package cn.jpush.android.message;

import android.content.Context;

/**
 * 报告处理结果后发通知（或应用内显示）：与 DeliverTask 相同，参数顺序不同
 */
final class NotifyTask extends DeliverTask {

	NotifyTask(ActionMessage target, ActionMessage message, Context context, int result) {
		super(message, context, result, target);
	}
}
