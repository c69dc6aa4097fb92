/*
 * Main screen built on a SlidingMenu. Its center hosts the tab activities through the
 * LocalActivityManager, chosen by the bottom radio group. The left menu lists categories, and the
 * right menu shows either login buttons or the user center. It registers itself in MyApp so other
 * screens can open its menus or refresh the user center, and it clears that entry when destroyed.
 * Login runs third-party OAuth, then the server's user-info request, then MyApp.setTicket and
 * initUserCenter.
 */
package com.quatator.gushi;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quatator.gushi.entity.UserInfo;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部四个标签页（新闻、段子、游戏、设置）在本 ActivityGroup 中运行，
 * 左侧滑出分类菜单，右侧滑出用户中心。
 * 启动 Intent 的 "Tab" 指定另一个标签页类时（如 TabGameActivity），直接在标签框架中打开它，
 * 并把启动 Intent 的其他参数（如 "CategoryId"）交给它。
 */
public class TabMainActivity extends ActivityGroup implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/** 各列表共用的图片加载监听：图片第一次显示时淡入 */
	public static class GlobalsDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and shared by every listener, so each URI fades in once per process. The list
		 * only ever grows.
		 */
		static final List<String> displayedImages = new ArrayList<String>();

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Null bitmaps are skipped, so a failed load does not count as displayed.
			if (loadedImage != null && !displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				displayedImages.add(imageUri);
			}
		}
	}

	/** 广告墙是否可用；不可用时游戏标签页换成 GameTempActivity */
	public boolean useableGame = false;

	private SlidingMenu slidingMenu;
	private FrameLayout mainView;
	private RadioGroup mainRadio;
	private ImageView imgNew;
	/**
	 * The class opened by the game radio button. switchGameTempTab replaces it.
	 */
	private Class<?> gameTab = TabAppwallActivity.class;
	/**
	 * Set by the news tab; taps on left-menu categories are forwarded to it.
	 */
	private TabNewsActivity.OnCategorySelectedListener onCategorySelectedListener;

	// 用户中心
	private LinearLayout pnlNoLogin;
	private LinearLayout pnlUserCenter;
	private LinearLayout pnlIsVip;
	private LinearLayout pnlNoVip;
	private ImageView imgIcon;
	private TextView labUserNick;
	private TextView labRemainMoney;
	private TextView labExpiration;
	private TextView labRemainDays;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so that screens opened from here can already reach this activity.
		MyApp.setMainActivity(this);

		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(getLayoutInflater().inflate(R.layout.tab_main, null));
		slidingMenu.setMenu(getLayoutInflater().inflate(R.layout.menu_left, null));
		slidingMenu.setSecondaryMenu(getLayoutInflater().inflate(R.layout.menu_right, null));
		setContentView(slidingMenu);

		// initView must run before initUserCenter and the tab choice, because both use the views
		// it looks up.
		initView();
		initLeftMenu();
		initUserCenter(MyApp.getTicket());

		Class<?> tab = (Class<?>) getIntent().getSerializableExtra("Tab");
		if (tab != null) {
			// Passing the whole start Intent forwards all its extras, including Tab itself.
			showTab(tab, getIntent());
		} else {
			// check fires onCheckedChanged, which shows the news tab.
			mainRadio.check(R.id.radio_category);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the entry only if no newer main activity has registered in the meantime.
		if (MyApp.getMainActivity() == this) {
			MyApp.setMainActivity(null);
		}
	}

	private void initView() {
		mainView = (FrameLayout) findViewById(R.id.mainView);
		mainRadio = (RadioGroup) findViewById(R.id.main_radio);
		mainRadio.setOnCheckedChangeListener(this);
		imgNew = (ImageView) findViewById(R.id.imgNew);
		imgNew.setVisibility(MyApp.isShowCovertFirst() ? View.VISIBLE : View.GONE);

		pnlNoLogin = (LinearLayout) findViewById(R.id.pnlNoLogin);
		pnlUserCenter = (LinearLayout) findViewById(R.id.pnlUserCenter);
		pnlIsVip = (LinearLayout) findViewById(R.id.pnlIsVip);
		pnlNoVip = (LinearLayout) findViewById(R.id.pnlNoVip);
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		labUserNick = (TextView) findViewById(R.id.labUserNick);
		labRemainMoney = (TextView) findViewById(R.id.labRemainMoney);
		labExpiration = (TextView) findViewById(R.id.labExpiration);
		labRemainDays = (TextView) findViewById(R.id.labRemainDays);

		int[] buttons = { R.id.btnLoginQQ, R.id.btnLoginSina, R.id.btnComment,
				R.id.btnFavorit, R.id.btnMonthly, R.id.btnLogout };
		// The menus are inside the SlidingMenu set as the content view, so findViewById reaches
		// their buttons.
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	/* 左侧菜单：R.array.CategoryText 中的分类 */
	private void initLeftMenu() {
		LinearLayout pnlLeftMenus = (LinearLayout) findViewById(R.id.pnlLeftMenus);
		String[] values = getResources().getStringArray(R.array.CategoryText);
		String[] ids = getResources().getStringArray(R.array.CategoryId);
		// CategoryText and CategoryId are read in parallel, so the two arrays must match in length
		// and order. The id string goes into the row's tag.
		for (int i = 0; i < values.length; i++) {
			TextView aLab = (TextView) getLayoutInflater().inflate(
					R.layout.row, pnlLeftMenus, false);
			aLab.setText(values[i]);
			aLab.setTag(ids[i]);
			// Every category row shares one view id, so onClick handles them all in one case and
			// tells them apart by tag.
			aLab.setId(R.id.labCategoryNone);
			aLab.setOnClickListener(this);
			pnlLeftMenus.addView(aLab);
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_category:
			showTab(TabNewsActivity.class, null);
			break;
		case R.id.radio_covert:
			showTab(TabCovertActivity.class, null);
			break;
		case R.id.radio_game:
			showTab(gameTab, null);
			break;
		case R.id.radio_setting:
			showTab(TabSettingActivity.class, null);
			break;
		}
	}

	/* 在标签框架中显示一个标签页 */
	private void showTab(Class<?> tab, Intent extras) {
		Intent intent = new Intent(this, tab);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The started activity's window decor view is the view placed in mainView.
		View view = getLocalActivityManager().startActivity(tab.getSimpleName(), intent)
				.getDecorView();
		// Only one tab view is attached at a time.
		mainView.removeAllViews();
		mainView.addView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Closes any open side menu so the chosen tab is visible.
		slidingMenu.showContent();
	}

	/* 广告墙不可用时，游戏标签页换成游戏资讯列表 */
	public void switchGameTempTab() {
		gameTab = GameTempActivity.class;
		// Posted, so it runs later on the UI thread. The tab is shown again only if the game tab
		// is currently selected; otherwise the new class is used the next time it is selected.
		mainView.post(new Runnable() {
			public void run() {
				if (mainRadio.getCheckedRadioButtonId() == R.id.radio_game) {
					showTab(gameTab, null);
				}
			}
		});
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showLeftMenu() {
		slidingMenu.showMenu();
	}

	public void showRightMenu() {
		slidingMenu.showSecondaryMenu();
	}

	public void addSlidingIgnoredView(View v) {
		slidingMenu.addIgnoredView(v);
	}

	public void clearSlidingIgnoredView() {
		slidingMenu.clearIgnoredViews();
	}

	public void setOnCategorySelectedListener(
			TabNewsActivity.OnCategorySelectedListener listener) {
		onCategorySelectedListener = listener;
	}

	/* 隐藏段子标签上的新内容标记 */
	public void hideCoverNew() {
		imgNew.setVisibility(View.GONE);
	}

	/* 用户中心：未登录显示登录按钮，已登录显示昵称、头像、金币和包月状态 */
	public void initUserCenter(UserInfo user) {
		if (user == null) {
			pnlNoLogin.setVisibility(View.VISIBLE);
			pnlUserCenter.setVisibility(View.GONE);
			return;
		}
		pnlNoLogin.setVisibility(View.GONE);
		pnlUserCenter.setVisibility(View.VISIBLE);

		labUserNick.setText(user.UserNick);
		if (user.UserIcon == null) {
			imgIcon.setImageResource(R.drawable.pic_icon6);
		} else {
			ImageLoader.getInstance().displayImage(user.UserIcon, imgIcon,
					new GlobalsDisplayListener());
		}
		labRemainMoney.setText(String.valueOf(user.Money));

		// A missing end date counts as zero remaining time, which shows the non-member panel.
		long remain = user.MonthlyEnd == null ? 0 : user.MonthlyEnd.getTime()
				- System.currentTimeMillis();
		if (remain > 0) {
			pnlIsVip.setVisibility(View.VISIBLE);
			pnlNoVip.setVisibility(View.GONE);
			labExpiration.setText(StringUtils.formatDateTime(user.MonthlyEnd, "yyyy-MM-dd"));
			// Rounds up to whole days: 1 ms left shows 1, exactly 86400000 ms shows 1, and
			// 86400001 ms shows 2.
			labRemainDays.setText(String.valueOf((remain + 86399999L) / 86400000L));
		} else {
			pnlIsVip.setVisibility(View.GONE);
			pnlNoVip.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.labCategoryNone:
			// 先显示新闻标签页，它在创建时设置分类监听
			mainRadio.check(R.id.radio_category);
			// Null until a news tab has registered its listener.
			if (onCategorySelectedListener != null) {
				onCategorySelectedListener.onCategorySelectedListener(v, (String) v.getTag());
			}
			slidingMenu.showContent(); // 新闻标签页已显示时 check 不会再调用 showTab
			break;
		case R.id.btnLoginQQ:
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.btnLoginSina:
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.btnComment:
			intent = new Intent(this, UserCommentListActivity.class);
			// Reachable only from the user center, which initUserCenter shows only for a logged-in
			// user, so the ticket is expected to be non-null here.
			intent.putExtra("UserId", MyApp.getTicket().UserId.intValue());
			startActivity(intent);
			break;
		case R.id.btnFavorit:
			intent = new Intent(this, UserFavoriteListActivity.class);
			intent.putExtra("UserId", MyApp.getTicket().UserId.intValue());
			startActivity(intent);
			break;
		case R.id.btnMonthly:
			startActivity(new Intent(this, PayMonthlyActivity.class));
			break;
		case R.id.btnLogout:
			Utility.showConfirmDialog(this, getString(R.string.user_logout_confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Clears the stored ticket first, then switches the menu back to the
							// login buttons.
							MyApp.setTicket(null);
							initUserCenter(null);
							Utility.showToast(TabMainActivity.this,
									R.string.user_logout_success, Toast.LENGTH_SHORT);
						}
					}, null);
			break;
		}
	}

	/* 第三方帐号登录，然后向服务器取该帐号的用户信息 */
	private void login(SHARE_MEDIA platform) {
		UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL)
				.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Sends the uid from the OAuth result together with the lowercased
						// platform name.
						requestUserInfo(value.getString("uid"), platform.toString().toLowerCase());
					}

					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Utility.showToast(TabMainActivity.this, R.string.alert_action_faild,
								Toast.LENGTH_SHORT);
					}
				});
	}

	private void requestUserInfo(String userName, String platform) {
		AsyncTaskRequestAPI task = new AsyncTaskRequestAPI(this);
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/get_user_info";
		request.addArgument("userName", userName);
		request.addArgument("platform", platform);
		task.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (isFinishing()) {
					return;
				}
				// Only a body that starts with "{" is parsed as user JSON; anything else is shown
				// as a network error.
				if (response.Error != null) {
					Utility.showToast(TabMainActivity.this, response.Error.Message,
							Toast.LENGTH_LONG);
				} else if (!response.ResponseHTML.startsWith("{")) {
					Utility.showToast(TabMainActivity.this, R.string.alert_NetWorkErr,
							Toast.LENGTH_LONG);
				} else {
					UserInfo user = UserInfo.parseJson(response.ResponseHTML);
					// Saved before the panel refreshes, so other screens reading MyApp.getTicket
					// see the login.
					MyApp.setTicket(user);
					initUserCenter(user);
				}
			}
		});
		task.execute(request);
	}
}
