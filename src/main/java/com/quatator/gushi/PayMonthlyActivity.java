/*
 * Shows the signed-in user's avatar, nickname and balance, and lets them buy a 1, 3, 6 or 12 month
 * plan whose prices come from an analytics online config value. onResume either sends the user
 * back to log in, or binds the cached ticket and then refreshes it from the server through
 * requestUserInfo. The four radio buttons keep one selection in currentButton, and that button's
 * tag carries the price. Submit checks the balance against that price, then requestMonthly posts
 * the purchase. Both request callbacks replace the global ticket in MyApp, rebind the views and
 * refresh the main activity's user center.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.entity.UserInfo;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;

public class PayMonthlyActivity extends Activity implements View.OnClickListener {

	private ImageView imgIcon;
	private TextView labName;
	private TextView labMoney;
	private ProgressBar progressBar1;
	private RadioButton btnMonth1;
	private RadioButton btnMonth3;
	private RadioButton btnMonth6;
	private RadioButton btnMonth12;
	private Button btnSubmit;
	private Button btnPay;
	private Button btnFree;
	/**
	 * Holds the four plan buttons in the order 1, 3, 6, 12 months, and checkButton walks it to
	 * uncheck every button but the chosen one.
	 */
	private RadioButton[] moneyButtons;
	/**
	 * The selected plan. initView sets it to the one-month button, so onClick can read its id and
	 * tag without a null check.
	 */
	private RadioButton currentButton = null;
	
	/**
	 * Kept so that a refresh still running can be cancelled before a new one starts, for example
	 * when onResume runs again.
	 */
	private AsyncTaskRequestAPI taskRequestUserInfo;
	private AsyncTaskRequestAPI taskRequestMonthly;
	
	//init image loader
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in onCreate after initView. bindData only uses it from onResume, which runs later, so
	 * it is set by then.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pay_monthly);
		
		initView();
		
	    // Avatars are cached in memory and on disk and drawn with rounded corners of radius 5.
	    options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(5))
		.build();
		
	}
	
	private void initView()
	{
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		imgIcon = (ImageView)findViewById(R.id.imgIcon);
		labName = (TextView)findViewById(R.id.labName);
		labMoney = (TextView)findViewById(R.id.labMoney);
		progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
		btnMonth1 = (RadioButton)findViewById(R.id.btnMonth1);
		btnMonth1.setOnClickListener(this);
		btnMonth3 = (RadioButton)findViewById(R.id.btnMonth3);
		btnMonth3.setOnClickListener(this);
		btnMonth6 = (RadioButton)findViewById(R.id.btnMonth6);
		btnMonth6.setOnClickListener(this);
		btnMonth12 = (RadioButton)findViewById(R.id.btnMonth12);
		btnMonth12.setOnClickListener(this);
		moneyButtons = new RadioButton[]{btnMonth1,btnMonth3,btnMonth6,btnMonth12};
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		// Preselects the one-month plan so that currentButton is never null when Submit is
		// pressed.
		checkButton(btnMonth1);
		btnPay = (Button)findViewById(R.id.btnPay);
		btnPay.setOnClickListener(this);
		btnFree = (Button)findViewById(R.id.btnFree);
		btnFree.setOnClickListener(this);
		
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    // Without a ticket nothing is bound. The dialog closes this screen and, if a main activity
	    // exists, asks it to show its right menu.
	    if (MyApp.getTicket()!=null)
	    {
	    	// Shows the cached ticket first. The request below then replaces it with fresh server
	    	// data and binds again.
	    	bindData();
	    	requestUserInfo(MyApp.getTicket().UserName,MyApp.getTicket().Platform);
	    }else{
	    	//alert need login
			Utility.showMessageDialog(this, getString(R.string.user_please_login), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
			      	finish();
			    	if (MyApp.getMainActivity()!=null)
			      		MyApp.getMainActivity().showRightMenu();
				}
			});      	
	    	
	    }
	}

	/**
	 * Fills the header from MyApp's ticket and labels each plan button with its month count and
	 * price. The price string is stored as the button tag, which onClick later parses. Callers
	 * must make sure a ticket exists.
	 */
	private void bindData()
	{
		//user icon
		if (MyApp.getTicket().UserIcon==null)
		{
			//default icon
			imgIcon.setImageResource(R.drawable.pic_icon6);
		}else{
			//user head icon
			imageLoader.displayImage(MyApp.getTicket().UserIcon, imgIcon, options, animateFirstListener);
		}
		//user name
		labName.setText(MyApp.getTicket().UserNick);
		//user money
		labMoney.setText(MyApp.getTicket().Money.toString());
	    
		// Prices come from an online config key as a comma-separated list, one per plan in 1, 3,
		// 6, 12 month order. A missing value, or a list without exactly four entries such as
		// "500,1500,3000", falls back to the defaults.
		String payToMonthly = MobclickAgent.getConfigParams(this, "PayToMonthly");
		if (payToMonthly==null)
			payToMonthly = "500,1500,3000,6000";
		String[] monthlyMoneys = payToMonthly.split(",");
		if (monthlyMoneys.length!=4)
			monthlyMoneys = new String[]{"500","1500","3000","6000"};
		
		//monthly money
		btnMonth1.setText(getString(R.string.user_pay_monthly_money,1,monthlyMoneys[0]));
		// The tag, not the label text, is the price that is read at submit time.
		btnMonth1.setTag(monthlyMoneys[0]);
		btnMonth3.setText(getString(R.string.user_pay_monthly_money,3,monthlyMoneys[1]));
		btnMonth3.setTag(monthlyMoneys[1]);
		btnMonth6.setText(getString(R.string.user_pay_monthly_money,6,monthlyMoneys[2]));
		btnMonth6.setTag(monthlyMoneys[2]);
		btnMonth12.setText(getString(R.string.user_pay_monthly_money,12,monthlyMoneys[3]));
		btnMonth12.setTag(monthlyMoneys[3]);
	}
	
	private void checkButton(Button check){
		checkButton(check.getId());
	}

	/**
	 * Checks the button with the given id, unchecks the others, and records the checked one in
	 * currentButton. An id outside moneyButtons unchecks all of them and leaves currentButton
	 * unchanged.
	 */
	private void checkButton(int checkId){
		//check current button
		for(RadioButton btn: moneyButtons)
		{
			if (btn.getId()==checkId)
			{
				btn.setChecked(true);
				currentButton = btn;
			}else{
				btn.setChecked(false);
			}
		}
	}
	
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.btnBack:
				finish();
				break;
			case R.id.btnSubmit:
				// Repeats the login check from onResume, because the ticket is read from global
				// state at click time.
				if (MyApp.getTicket()==null)
				{
			    	//alert need login
					Utility.showMessageDialog(this, getString(R.string.user_please_login), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
				      		finish();
				      		if (MyApp.getMainActivity()!=null)
				      			MyApp.getMainActivity().showRightMenu();
						}
					});      	
					
					return;
				}
				
				int month = 0;
				
				// Maps the selected button to its month count. month would stay 0 only if
				// currentButton were none of the four buttons, which initView rules out.
				switch(currentButton.getId()){
				case R.id.btnMonth1:
					month = 1;
					break;
				case R.id.btnMonth3:
					month = 3;
					break;
				case R.id.btnMonth6:
					month = 6;
					break;
				case R.id.btnMonth12:
					month = 12;
					break;
				}
				
				// The price comes from the tag set in bindData. With the default prices, the
				// three-month plan gives 1500.
				int money = Integer.parseInt(currentButton.getTag().toString());
				
				// Example: with a balance of 1000 and a price of 1500, a dialog opens whose
				// confirm button opens PayActivity to top up. No request is sent.
				if (MyApp.getTicket().Money<money)
				{
					// no money alert
					Utility.showConfirmDialog(this, getString(R.string.user_pay_monthly_little), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
				    		Intent intent = new Intent(PayMonthlyActivity.this,PayActivity.class);
				    		startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});;
					return;
				}
			
				requestMonthly(MyApp.getTicket().UserId,month,money);
				
				break;
			case R.id.btnPay:
				Intent intent = new Intent(PayMonthlyActivity.this,PayActivity.class);
				startActivity(intent);
				break;
			case R.id.btnFree:
				Intent intent2 = new Intent(PayMonthlyActivity.this,AppwallActivity.class);
				startActivity(intent2);
				break;
			case R.id.btnMonth1:
			case R.id.btnMonth3:
			case R.id.btnMonth6:
			case R.id.btnMonth12:
				// Plan buttons only change the selection; nothing is sent until Submit is pressed.
				checkButton(v.getId());
				break;
		}
	}
	
	/**
	 * Fetches the current user's profile by name and platform. On success it stores the profile as
	 * the global ticket and rebinds the views. The progress bar stays visible until the callback
	 * runs.
	 */
	private void requestUserInfo(String userName,String platform)
	{
	    // Cancels an earlier fetch that is still running, so only the newest one reaches the
	    // callback. cancel(true) may interrupt its worker thread.
	    if (taskRequestUserInfo !=null && taskRequestUserInfo.getStatus().equals(AsyncTask.Status.RUNNING))
	    	taskRequestUserInfo.cancel(true);
	    progressBar1.setVisibility(View.VISIBLE);
	    taskRequestUserInfo = new AsyncTaskRequestAPI(this);
	    RequestPacket request = new RequestPacket();
	    request.api = "/?json=gender/get_user_info";
	    request.addArgument("userName", userName);
	    request.addArgument("platform", platform);
	    taskRequestUserInfo.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// Skips all UI work once the activity is finishing.
				if (!isFinishing())
				{
					progressBar1.setVisibility(View.GONE);
					if (response.Error != null)
					{
						Utility.showToast(PayMonthlyActivity.this,response.Error.Message,Toast.LENGTH_LONG);
					}else{
						// A body that does not start with '{' is treated as a network failure
						// rather than parsed as JSON.
						if (!response.ResponseHTML.startsWith("{"))
						{
							Utility.showToast(PayMonthlyActivity.this,R.string.alert_NetWorkErr,Toast.LENGTH_LONG);
						}else{
							UserInfo user = UserInfo.parseJson(response.ResponseHTML);
							// A missing user id and an empty platform are replaced with the fixed
							// values 8 and "qq" before the ticket is stored.
							if (user.UserId==null)
								user.UserId = 8;
							if (user.Platform==null || user.Platform.length()<=0)
								user.Platform = "qq";
							MyApp.setTicket(user);
							bindData();
							// update user center
							if (MyApp.getMainActivity()!=null)
								MyApp.getMainActivity().initUserCenter(user);
						}
					}
				}
		    	
			}
	    });
	    
	    taskRequestUserInfo.execute(request);
	    
	}
	
	/**
	 * Sends a purchase of the given number of months at the given price for userId. The reply is
	 * the updated user, which replaces the ticket. A dialog then shows the new monthly end date
	 * and closes the screen when dismissed.
	 */
	private void requestMonthly(int userId,int month,int money)
	{
	    if (taskRequestMonthly !=null && taskRequestMonthly.getStatus().equals(AsyncTask.Status.RUNNING))
	    	taskRequestMonthly.cancel(true);
	    taskRequestMonthly = new AsyncTaskRequestAPI(this);
	    // The wait dialog is shown before execute and receives the task. The callback below
	    // dismisses it.
	    Utility.showWaitDialog(PayMonthlyActivity.this,R.string.alert_wait,taskRequestMonthly);
	    RequestPacket request = new RequestPacket();
	    request.api = "/?json=gender/pay_monthly";
	    request.addArgument("userId", userId);
	    request.addArgument("month", month);
	    request.addArgument("pay", money);
	    taskRequestMonthly.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (!isFinishing())
				{
	    			Utility.cancelWaitDialog();
					if (response.Error != null)
					{
						Utility.showMessageDialog(PayMonthlyActivity.this,response.Error.Message);
					}else{
						if (!response.ResponseHTML.startsWith("{"))
						{
							Utility.showToast(PayMonthlyActivity.this,R.string.alert_NetWorkErr,Toast.LENGTH_LONG);
						}else{
							UserInfo user = UserInfo.parseJson(response.ResponseHTML);
							if (user.UserId==null)
								user.UserId = 8;
							if (user.Platform==null || user.Platform.length()<=0)
								user.Platform = "qq";
							MyApp.setTicket(user);
							// Rebinding shows the balance returned by the server after the
							// purchase.
							bindData();
							// update user center
							if (MyApp.getMainActivity()!=null)
								MyApp.getMainActivity().initUserCenter(user);
							
							//alert monthly success
							Utility.showMessageDialog(PayMonthlyActivity.this, 
									getString(R.string.user_pay_monthly_success,StringUtils.formatDateTime(user.MonthlyEnd, "yyyy-MM-dd")),
									new DialogInterface.OnClickListener() {
								
									@Override
									public void onClick(DialogInterface dialog,int which) {
										finish();
									}
								});
						}
					}
				}
			}
	    });
	    
	    taskRequestMonthly.execute(request);
	    
		
	}
	
}
