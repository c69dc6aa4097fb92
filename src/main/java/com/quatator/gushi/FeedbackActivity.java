/*
 * Collects a feedback message and an optional contact, and sends them through the Umeng
 * FeedbackAgent's default conversation. The submit click rejects blank text, joins the contact
 * after a comma, disables the button and calls submitFeedback. submitFeedback appends a line of
 * key=value details about the app, device, user and network before syncing. When the sync reports
 * the user reply as sent, a toast confirms it and the activity finishes.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.quatator.gushi.util.NetworkUtil;
import com.quatator.gushi.util.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 给我们留言主页
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	// 反馈SDK接口
	private FeedbackAgent feedbackAgent;
	
	// 控件定义
	private EditText txtComment;
	private EditText txtContact;
	private ProgressBar progHeader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 创建界面
		setContentView(R.layout.feedback);
		
		// 初始化控件
		progHeader = (ProgressBar)findViewById(R.id.progHeader);
		txtComment = (EditText)findViewById(R.id.txtComment);
		txtContact = (EditText)findViewById(R.id.txtContact);
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		
		// 友盟反馈
		feedbackAgent = new FeedbackAgent(this);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	
	/* 点击事件监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSubmit:
			// 判断编辑内容是否有效
			if (txtComment.getText().toString().trim().length() <= 0) {
				Utility.showToast(this, R.string.setting_feedback_miss, Toast.LENGTH_SHORT);
				txtComment.requestFocus();
			}
			else {
				// 附加联系方式
				String content = txtComment.getText().toString();
				// The contact is appended as typed, only when the field isn't empty. For example,
				// "slow app" and "qq 123" become "slow app,qq 123".
				if (txtContact.getText().length() > 0) {
					content += "," + txtContact.getText().toString();
				}
				
				// 提交反馈
				v.setEnabled(false);
				submitFeedback(content);
			}
			break;
		}
	}

	/* 提交反馈 */
	private void submitFeedback(String comment) {
		// 显示刷新进度
		progHeader.setVisibility(View.VISIBLE);
		
		// 附加设备及用户信息
		UserInfo userInfo = new UserInfo();
		// A HashMap gives no fixed key order, so the order of the pairs in the appended text can
		// vary.
		Map<String, String> remarks = new HashMap<String, String>();
		remarks.put("DeviceId", MyApp.getSavedDeviceId());
		remarks.put("AppVersion", Utility.getVersionName());
		remarks.put("AppChannel", Utility.getMetaData(this, "UMENG_CHANNEL"));
		remarks.put("OS", "Android" + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
		// User id and name are added only when MyApp holds a login ticket.
		if (MyApp.getTicket() != null) {
			remarks.put("UserId", String.valueOf(MyApp.getTicket().UserId));
			remarks.put("UserName", MyApp.getTicket().UserName);
		}
		TelephonyManager tm=(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);   
		remarks.put("Device", Build.BRAND +" "+ Build.MODEL);
		remarks.put("IMEI", tm.getDeviceId());   
		remarks.put("PhoneNumber", tm.getLine1Number());
		remarks.put("Screen", getWindowManager().getDefaultDisplay().getWidth() + "x" + getWindowManager().getDefaultDisplay().getHeight());
		remarks.put("Network", NetworkUtil.getNetworkTypeName(this));
		StringBuilder remarkTxt = new StringBuilder();
		for (Iterator<String> i=remarks.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			// A comma goes before every entry but the first. Entries with empty or null values are
			// still appended, a null one as the text "null".
			if (remarkTxt.length() > 0) {
				remarkTxt.append(",");
			}
			remarkTxt.append(key);
			remarkTxt.append("=");
			remarkTxt.append(remarks.get(key));
		}
		
		// 发送反馈
		Conversation conversation = feedbackAgent.getDefaultConversation();
		// The message and the details go as one reply, separated by a newline.
		conversation.addUserReply(comment + "\n" + remarkTxt);
		// The progress bar stays visible until a successful send finishes the activity.
		conversation.sync(new Conversation.SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {
				// 提示反馈成功
				Utility.showToast(FeedbackActivity.this, R.string.setting_feedback_success, Toast.LENGTH_SHORT);
				
				finish();
			}

			@Override
			public void onReceiveDevReply(List<DevReply> replyList) {
				// Developer replies received during the sync are only logged.
				Utility.println("onReceiveDevReply:" + replyList);
			}
		});
	}
}
