/*
 * Hosts PayPageFragment in content_frame after the merchant keys are loaded. It records Umeng
 * analytics sessions on resume and pause. It closes on the back button or when the fragment
 * reports itself closed.
 */
package com.quatator.gushi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.alipay.Keys;
import com.quatator.gushi.fragment.BaseFragmentListener;
import com.quatator.gushi.fragment.PayPageFragment;

/**
 * 充值：显示充值页，支付成功后关闭
 */
public class PayActivity extends FragmentActivity implements BaseFragmentListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay);

		// 商户参数来自设置
		Keys.load(this);

		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		// After recreation the fragment manager already holds the fragment, so reusing it avoids
		// adding a second copy. The listener is set again every time because the recreated
		// activity is a new object.
		PayPageFragment fragment = (PayPageFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
		if (fragment == null) {
			fragment = new PayPageFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		}
		fragment.setListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so that each visible period is counted as one session.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	public void onFragmentClosed(Fragment fragment) {
		// 支付成功
		finish();
	}
}
