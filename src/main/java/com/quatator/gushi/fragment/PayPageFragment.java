/*
 * Lets the user pick a top-up amount from six radio buttons and pay it through the AliPay SDK.
 * onStart wires the buttons and preselects btnMoney10. checkButton keeps exactly one button
 * checked and remembers it in currentButton, whose tag holds the amount. The pay button builds a
 * quoted key=value order string, signs it with Rsa, appends the signature and runs the blocking
 * AliPay.pay call on a new thread. The result is posted back to mHandler, which notifies the
 * listener on status "9000" and otherwise shows the returned status text in a dialog.
 */
package com.quatator.gushi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.alipay.android.app.sdk.AliPay;
import com.quatator.gushi.MyApp;
import com.quatator.gushi.R;
import com.quatator.gushi.alipay.Keys;
import com.quatator.gushi.alipay.Result;
import com.quatator.gushi.alipay.Rsa;
import com.quatator.gushi.util.Utility;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class PayPageFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "PAY";

	public final static int PAY_TYPE_BANK = 0; // 网银在线
	public final static int PAY_TYPE_ALIY = 1; // 支付宝
	public final static int PAY_TYPE_SMS = 0; // 短信充值

	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;

	private int payType = PAY_TYPE_ALIY;
	
	private Button btnPay;
	
	/**
	 * The six amount buttons, filled in onStart; checkButton walks this array, so it must not run
	 * before onStart.
	 */
	private RadioButton[] moneyButtons;
	/**
	 * The button checked last; its tag is parsed as the amount when paying. It is non-null once
	 * onStart has run.
	 */
	private RadioButton currentButton = null;
	
	private RadioButton btnMoney5;
	private RadioButton btnMoney10;
	private RadioButton btnMoney20;
	private RadioButton btnMoney30;
	private RadioButton btnMoney50;
	private RadioButton btnMoney100;
	
	private BaseFragmentListener listener = null;

	public BaseFragmentListener getListener() {
		return listener;
	}

	public void setListener(BaseFragmentListener onSharetoListener) {
		this.listener = onSharetoListener;
	}

	public PayPageFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_page, container, false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Views are looked up and the selection is reset to btnMoney10 every time the fragment
		// starts, not only on first creation.
		btnMoney5 = (RadioButton)getView().findViewById(R.id.btnMoney5);
		btnMoney5.setOnClickListener(this);

		btnMoney10 = (RadioButton)getView().findViewById(R.id.btnMoney10);
		btnMoney10.setOnClickListener(this);

		btnMoney20 = (RadioButton)getView().findViewById(R.id.btnMoney20);
		btnMoney20.setOnClickListener(this);

		btnMoney30 = (RadioButton)getView().findViewById(R.id.btnMoney30);
		btnMoney30.setOnClickListener(this);

		btnMoney50 = (RadioButton)getView().findViewById(R.id.btnMoney50);
		btnMoney50.setOnClickListener(this);

		btnMoney100 = (RadioButton)getView().findViewById(R.id.btnMoney100);
		btnMoney100.setOnClickListener(this);

		moneyButtons = new RadioButton[] {
				btnMoney5, btnMoney10, btnMoney20, btnMoney30, btnMoney50, btnMoney100
		};

		checkButton(btnMoney10);

		btnPay = (Button)getView().findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
	}

	private void checkButton(Button check) {
		checkButton(check.getId());
	}

	private void checkButton(int checkId) {
		// Single selection is enforced by hand: the matching id is checked and stored, and every
		// other button is unchecked. An id not in the array unchecks all buttons and leaves
		// currentButton as it was.
		for (RadioButton btn : moneyButtons) {
			if (btn.getId() == checkId) {
				btn.setChecked(true);
				currentButton = btn;
			} else {
				btn.setChecked(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private RadioButton findRadio(int id) {
		return (RadioButton)getView().findViewById(id);
	}

	public void setPayType(int type) {
		payType = type;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMoney5:
		case R.id.btnMoney10:
		case R.id.btnMoney20:
		case R.id.btnMoney30:
		case R.id.btnMoney50:
		case R.id.btnMoney100:
			checkButton(v.getId());
			break;
		case R.id.btnPay:
			// The tag text must parse as a float; for example, tag "10" gives 10.0.
			float f = Float.parseFloat(currentButton.getTag().toString());
			payAlipay(f);
			break;
		}
	}

	private void payAlipay(float money) {
		try {

			// 订单
			String info = getNewOrderInfo(money);

			// 对订单做RSA 签名
			String sign = Rsa.sign(info, Keys.PRIVATE);
			sign = URLEncoder.encode(sign);

			// 仅需对sign 做URL编码
			info += "&sign=\"" + sign + "\"&" + "sign_type=\"RSA\"";

			Log.i("ExternalPartner", "start pay");
			Log.i(TAG, "info = " + info);

			// start the pay.
			final String orderInfo = info;
			// AliPay.pay blocks until its payment flow returns, so it runs on a worker thread and
			// hands its result to mHandler as an RQF_PAY message instead of touching views here.
			new Thread() {
				@Override
				public void run() {
					AliPay alipay = new AliPay(getActivity(), mHandler);
					String result = alipay.pay(orderInfo);
					Log.i(TAG, "result = " + result);
					Message msg = mHandler.obtainMessage();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();

		} catch (Exception ex) {
			// Failures while building or signing the order end here and show the
			// remote-call-failed dialog; errors inside the worker thread are not caught by this
			// block.
			ex.printStackTrace();

			Utility.showMessageDialog(getActivity(), getString(R.string.alipay_remote_call_failed));
		}
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getNewOrderInfo(float money) {
		StringBuilder sb = new StringBuilder();
		// Each value is wrapped in double quotes: the closing quote of one field is written
		// together with the next key, and the last quote is appended at the end.
		sb.append("partner=\"");
		sb.append(Keys.DEFAULT_PARTNER);

		sb.append("\"&out_trade_no=\"");
		sb.append(getOutTradeNo());

		sb.append("\"&subject=\"");
		sb.append(getString(R.string.user_pay_subject));

		sb.append("\"&body=\"");
		// The body shows 100 coins per unit of money, so 10.0 gives 1000.0; total_fee gets the
		// float itself, printed as "10.0".
		float coin = 100.0F * money;
		sb.append(getString(R.string.user_pay_body, coin));

		sb.append("\"&total_fee=\"");
		sb.append(money);

		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode(Keys.NOTIFY_URL + MyApp.getTicket().UserId));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));

		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(Keys.DEFAULT_SELLER);

		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	private String getOutTradeNo() {
		// The key is ten timestamp digits followed by the first five characters of a random int;
		// for example, nextInt 123456789 adds "12345", and a negative int contributes its minus
		// sign as one of those five.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		Log.d(TAG, "outTradeNo: " + key);
		return key;
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A Result is built from the message object for every message, before msg.what is
			// checked.
			Result result = new Result((String)msg.obj);

			Log.d(TAG, "result: " + msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				result.parseResult();
				
				// 支付成功
				if("9000".equals(result.statusCode)){
					// On this status the listener, if set, closes the fragment and no dialog is
					// shown.
					if(listener != null){
						listener.onFragmentClosed(PayPageFragment.this);
					}
				}else{
					Utility.showMessageDialog(getActivity(), result.statusText);
				}
				break;
			}
		}
	};
}
