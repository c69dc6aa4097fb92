/*
 * Untitled dialog with three buttons. The pay and earn buttons start their activity from the
 * owning Activity and then dismiss the dialog. Cancel only dismisses it.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 金币不足时的提示：充值打开 PayActivity，赚金币打开积分墙，取消关闭。
 */
public class PayPromptDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private Integer articleId;

	public PayPromptDialog(Activity activity, Integer articleId) {
		super(activity);
		this.activity = activity;
		this.articleId = articleId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_prompt);

		findViewById(R.id.btnPay).setOnClickListener(this);
		findViewById(R.id.btnEarn).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPay:
			activity.startActivity(new Intent(activity, PayActivity.class));
			dismiss();
			break;
		case R.id.btnEarn:
			activity.startActivity(new Intent(activity, AppwallActivity.class));
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		}
	}
}
