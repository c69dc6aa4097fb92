/*
 * Prompt offering to pay, earn or cancel for an article; every button asks the listener to close
 * this fragment, and the pay button first starts PayActivity.
 */
package com.quatator.gushi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quatator.gushi.PayActivity;
import com.quatator.gushi.R;

public class PayPromptFragment extends Fragment implements View.OnClickListener {
	private int articleId;

	private Button btnPay;
	private Button btnCancel;
	private Button btnEarn;
	
	/**
	 * newInstance sets this on the instance and does not store it in the arguments, so a fragment
	 * rebuilt from its bundle has a null listener and the onClick callbacks are skipped.
	 */
	private BaseFragmentListener listener = null;

	public BaseFragmentListener getListener() {
		return listener;
	}

	public void setListener(BaseFragmentListener listener) {
		this.listener = listener;
	}

	public PayPromptFragment() {
		super();
	}
	
	/**
	 * Packs articleId into the arguments, where onCreate reads it back, including after
	 * recreation.
	 */
	public static PayPromptFragment newInstance(int articleId, BaseFragmentListener listener) {
		PayPromptFragment fragment = new PayPromptFragment();
		Bundle args = new Bundle();
		args.putInt("ArticleId", articleId);
		fragment.setArguments(args);
		fragment.setListener(listener);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = null;
		// Both branches read the arguments; articleId stays 0 when there are none.
		if(savedInstanceState != null){
			args = getArguments();
			articleId = args.getInt("ArticleId");
		}else if(getArguments() != null){
			args = getArguments();
			articleId = args.getInt("ArticleId");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pay_prompt, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The buttons are looked up and wired again on every start.
		btnPay = (Button)getView().findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
		
		btnEarn = (Button)getView().findViewById(R.id.btnEarn);
		btnEarn.setOnClickListener(this);
		
		btnCancel = (Button)getView().findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			if(listener != null){
				listener.onFragmentClosed(PayPromptFragment.this);
			}
			break;
		case R.id.btnPay:
			// PayActivity starts with no extras, before the close callback, so the prompt is
			// closed while the pay screen opens.
			Intent intent = new Intent(getActivity(), PayActivity.class);
			startActivity(intent);
			if(listener != null){
				listener.onFragmentClosed(PayPromptFragment.this);
			}
			break;
		case R.id.btnEarn:
			if(listener != null){
				listener.onFragmentClosed(PayPromptFragment.this);
			}
			break;
		}
	}
}
