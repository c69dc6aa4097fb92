/* Stand-in for the Alipay client SDK (not served by any registry): a billing stand-in. pay() answers at
 * once that the order was not paid (status 6001, user cancelled; never 9000), unless a test has set
 * another answer with setAnswerForTest. */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	private static volatile String answer = UNPAID;

	public AliPay(Activity activity, Handler handler) {
	}

	/* 支付（阻塞调用，在工作线程中执行） */
	public String pay(String orderInfo) {
		return answer;
	}

	/* 仅供测试：设置pay()的返回值，null恢复为未支付 */
	public static void setAnswerForTest(String result) {
		answer = result == null ? UNPAID : result;
	}
}
