/*
 * Settings tab shown inside TabMainActivity. The font-size radio group and the history checkbox
 * write straight into MyApp preferences, and the other rows open menus, sharing, help, feedback,
 * the store, about and the update check. The cache size is measured by one background task and
 * handed to setClearCacheText, which keeps the byte count as btnClearCache's tag. Clearing checks
 * that tag and the clearCacheing flag, asks for confirmation, deletes files in a second task, then
 * measures again. The update check sends a request through AsyncTaskRequestAPI and turns a
 * non-empty reply into a Version dialog that can start DownloadService.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.quatator.gushi.entity.Version;
import com.quatator.gushi.sqlite.DBArticle;
import com.quatator.gushi.trans.DownloadService;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.FileUtils;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;

import java.io.File;
import java.io.IOException;

public class TabSettingActivity extends Activity implements View.OnClickListener {
	/**
	 * Host activity, cast from getParent() in onCreate; onResume and the menu buttons dereference
	 * it, so this activity must run as a child of TabMainActivity.
	 */
	private TabMainActivity parent = null;
	private CheckBox chkNight, chkHistory;
	/**
	 * True from the moment clearCache starts its task until AsyncTaskClearCache.onPostExecute
	 * runs; while it is true, taps on the clear-cache row are ignored so two deletions never
	 * overlap.
	 */
	private boolean clearCacheing = false;
	private RadioGroup rdoSizeGroup;
	private TextView btnVersion, btnShare, btnFeedback, btnLookMarket, btnClearCache;

	/**
	 * Share service; snsPostListener is registered on it each time share is tapped and removed
	 * after a result or in onDestroy.
	 */
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_setting);
		parent = (TabMainActivity) getParent();

		initView();

		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	}

	@Override
	public void onResume() {
		super.onResume();
		parent.clearSlidingIgnoredView();
		// The cache is measured again each time the tab resumes, so the shown size is current; on
		// first display this runs after the measurement already started by initView.
		readCacheSize();

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	void initView() {
		Button btnCategory = (Button) findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);

		Button btnUser = (Button) findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);

		rdoSizeGroup = (RadioGroup) findViewById(R.id.rdoSizeGroup);
		// Checks the child at index getFontMode(), so the stored mode must be a valid child index,
		// e.g. mode 1 selects the second button; this happens before the listener is attached, so
		// restoring the value does not write it back.
		rdoSizeGroup.check(rdoSizeGroup.getChildAt(MyApp.getFontMode()).getId());
		rdoSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radio = (RadioButton) group
						.findViewById(checkedId);
				MyApp.setFontMode(Integer.parseInt((String) radio.getTag()));
			}
		});

		chkHistory = (CheckBox) findViewById(R.id.chkHistory);
		chkHistory.setChecked(MyApp.getEnableSaveArticle());
		chkHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton v, boolean checked) {
				MyApp.setEnableSaveArticle(checked);
			}
		});

		btnClearCache = (TextView) findViewById(R.id.btnClearCache);
		btnClearCache.setOnClickListener(this);
		// Seeded with 0L so the Long cast in onClick works before the first measurement finishes;
		// while the tag is 0, tapping clear does nothing.
		btnClearCache.setTag(0L);

		readCacheSize();

		TextView btnHelp = (TextView) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(this);

		btnVersion = (TextView) findViewById(R.id.btnVersion);
		btnVersion.setOnClickListener(this);
		btnVersion.setText(getString(R.string.setting_version,
				Utility.getVersionName()));

		btnShare = (TextView) findViewById(R.id.btnShare);
		btnShare.setOnClickListener(this);

		btnFeedback = (TextView) findViewById(R.id.btnFeedback);
		btnFeedback.setOnClickListener(this);

		btnLookMarket = (TextView) findViewById(R.id.btnLookMarket);
		btnLookMarket.setOnClickListener(this);

		TextView btnAboutme = (TextView) findViewById(R.id.btnAboutme);
		btnAboutme.setOnClickListener(this);
	}

	private void readCacheSize() {
		// A null cache directory skips measuring and shows the no-data text with tag 0.
		if (StorageUtils.getCacheDirectory(getApplicationContext()) != null) {
			AsyncTaskReadCache task = new AsyncTaskReadCache();
			task.execute(StorageUtils.getCacheDirectory(getApplicationContext())
					.getAbsolutePath());
			btnClearCache.setText(R.string.setting_clear_cache_loading);
		} else
			setClearCacheText(0);
	}

	/**
	 * Sizes above zero show the formatted size; zero shows the no-data text. Both branches store
	 * the size as the tag, which onClick and AsyncTaskClearCache read later.
	 */
	public void setClearCacheText(long size) {
		if (size > 0) {
			btnClearCache.setText(getString(R.string.setting_clear_cache,
					StringUtils.formatFileSize(size)));
		} else {
			btnClearCache.setText(R.string.setting_clear_cache_nodata);
		}
		btnClearCache.setTag(size);
	}

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.btnCategory:
			parent.showLeftMenu();
			break;

		case R.id.btnUser:
			parent.showRightMenu();
			break;

		case R.id.btnShare:
			// Text, cover image and link each come from remote config parameters, with built-in
			// defaults when a value is missing or blank; the posted text is the message with the
			// link appended directly.
			String sharetxt = MobclickAgent.getConfigParams(this, "ShareApp");
			if (sharetxt == null || sharetxt.trim().length() <= 0)
				sharetxt = getString(R.string.setting_shareto_msg);
			
			String appCover = MobclickAgent.getConfigParams(this, "AppCover");
			if (appCover == null || appCover.trim().length() <= 0)
				appCover = "http://api.app.example/share.jpg";
			
			String url = MobclickAgent.getConfigParams(this, "AppHome");
			if (url == null || url.trim().length() <= 0)
				url = "http://api.app.example";
				
			mController.registerListener(snsPostListener);
			Utility.openShare(this, null, sharetxt + url, appCover, url);
			break;

		case R.id.btnClearCache:
			long len = (Long) btnClearCache.getTag();
			// The dialog appears only when no clear is running and the measured size is positive;
			// the negative button's empty listener simply closes it.
			if (!clearCacheing && len > 0)
				Utility.showConfirmDialog(this,
						getString(R.string.setting_clear_cache_comfirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								clearCache();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

			break;

		case R.id.btnHelp:
			intent = new Intent(TabSettingActivity.this, HelpActivity.class);
			startActivity(intent);

			break;

		case R.id.btnFeedback:
			intent = new Intent(TabSettingActivity.this,
					FeedbackActivity.class);
			startActivity(intent);

			break;

		case R.id.btnVersion:
			checkUpdate();

			break;

		case R.id.btnLookMarket:
			try {
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id="
						+ getPackageName()));
				startActivity(intent);
				// Recorded only when the store intent started; if no app handles it, startActivity
				// throws, this line is skipped and the catch opens the web page instead.
				MyApp.setGivenGood(1);
			} catch (Exception e) {
				// No market app installed: fall back to the web store page
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://m.app.xiaomi.com/detail/53253"));
				startActivity(intent);
			}

			break;

		case R.id.btnAboutme:
			intent = new Intent(this, AboutMeActivity.class);
			startActivity(intent);

			break;
		}
	}

	/**
	 * A code of 200 counts as success and any other code as failure; after either toast the
	 * listener removes itself, so it is registered only for one share.
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode == 200) {
				Utility.showToast(TabSettingActivity.this,
						R.string.alert_share_success, Toast.LENGTH_SHORT);
			} else {
				Utility.showToast(TabSettingActivity.this,
						R.string.alert_share_faild, Toast.LENGTH_SHORT);
			}

			if (mController != null)
				mController.unregisterListener(snsPostListener);
		}
	};

	/**
	 * The article table and the read marks are cleared synchronously on the UI thread, and only
	 * the file deletion runs in the background; with no cache directory nothing is cleared at all.
	 */
	private void clearCache() {
		if (StorageUtils.getCacheDirectory(getApplicationContext()) != null) {
			DBArticle db = new DBArticle(this);
			db.clear();
		
			MyApp.clearArticleReaded();
		
			AsyncTaskClearCache task = new AsyncTaskClearCache();
			task.execute(StorageUtils.getCacheDirectory(getApplicationContext())
					.getAbsolutePath());
			clearCacheing = true;
			btnClearCache.setText(R.string.setting_clear_cache_clearing);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mController != null) {
			mController.unregisterListener(snsPostListener);
		}
		super.onDestroy();
	}

	/**
	 * Latest update check; a still-running one is cancelled before a new one starts, and a
	 * cancelled AsyncTask skips onPostExecute, so only the newest reply opens a dialog.
	 */
	private AsyncTaskRequestAPI taskRequestUpdate = null;

	public void checkUpdate() {
		if (taskRequestUpdate != null
				&& taskRequestUpdate.getStatus().equals(AsyncTask.Status.RUNNING))
			taskRequestUpdate.cancel(true);

		taskRequestUpdate = new AsyncTaskRequestAPI(this);
		Utility.showWaitDialog(this, R.string.alert_wait, taskRequestUpdate);

		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/check_version";
		request.addArgument("client", "android");
		request.addArgument("versionCode", Utility.getVersionCode());
		request.addArgument("channel", Utility.getMetaData(this, "UMENG_CHANNEL"));
		request.addArgument("osVersion", Utility.getSystemVersionCode());

		taskRequestUpdate.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

			@Override
			public void OnPostExecute(final ResponsePacket response) {
				// Returns before cancelling the wait dialog when the activity is already closing.
				if (isFinishing())
					return;

				Utility.cancelWaitDialog();

				if (response.Error != null)
					Utility.showToast(TabSettingActivity.this,
							response.Error.Message, Toast.LENGTH_LONG);
				else {
					// An empty reply after trimming means the installed version is current; any
					// other reply is parsed as Version JSON.
					if (response.ResponseHTML.trim().length() <= 0)
						Utility.showToast(
								TabSettingActivity.this,
								getString(R.string.setting_version_updated),
								Toast.LENGTH_LONG);
					else {
						final Version version = Version
								.parseJson(response.ResponseHTML.trim());

						AlertDialog.Builder builder = new AlertDialog.Builder(
								TabSettingActivity.this)
								.setTitle(
										getString(R.string.setting_version_foundnew)
												+ version.VersionName)
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												if (version.Necessary) {
													dialog.dismiss();
													getParent().finish();
												}
											}
										})
								.setMessage(version.UpdateLog)
								.setPositiveButton(
										getString(R.string.btn_updatenow),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												Utility.showToast(
														TabSettingActivity.this,
														R.string.setting_version_downloading,
														Toast.LENGTH_SHORT);

												// 提交到后台下载
												Intent intent = new Intent(
														TabSettingActivity.this,
														DownloadService.class);
												// DownloadService receives action "update" with the
												// download Url and an AppName made of the app name,
												// a space and the new version name.
												intent.setAction("update");
												intent.putExtra(
														"Url",
														version.Url);
												intent.putExtra(
														"AppName",
														getString(R.string.app_name)
																+ " "
																+ version.VersionName);
												startService(intent);
											}
										});
						if (!version.Necessary)
							builder.setNeutralButton(
									getString(R.string.btn_ignore),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									});

						builder.create().show();
					}
				}
			}
		});

		taskRequestUpdate.execute(request);
	}

	/**
	 * Measures the directory given as args[0] off the UI thread; any exception yields 0, which
	 * shows the no-data text and disables clearing.
	 */
	class AsyncTaskReadCache extends AsyncTask<String, Void, Long> {
		public AsyncTaskReadCache() {
		}

		@Override
		protected Long doInBackground(String... args) {
			long len = 0;
			try {
				len = FileUtils.getDirSize(new File(args[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return len;
		}

		@Override
		protected void onPostExecute(Long result) {
			// Skips the UI update when the activity is closing, so no view is touched after it
			// finishes.
			if (isFinishing())
				return;
			setClearCacheText(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Utility.println("AsyncTaskLoadFromCache Canceled");
		}

	}

	/**
	 * Returns false only when clearFiles throws IOException; any other exception is not caught
	 * here.
	 */
	class AsyncTaskClearCache extends AsyncTask<String, Void, Boolean> {
		public AsyncTaskClearCache() {
		}

		@Override
		protected Boolean doInBackground(String... args) {
			Boolean cleared = true;
			try {
				FileUtils.clearFiles(args[0]);
			} catch (IOException e) {
				e.printStackTrace();
				cleared = false;
			}
			return cleared;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isFinishing())
				return;

			// The tag still holds the size measured before clearing, so the success toast reports
			// the amount freed, e.g. a 2 MB tag shows 2 MB; the list is then measured again. On
			// failure the old size is shown again so the user can retry.
			clearCacheing = false;
			long len = (Long) btnClearCache.getTag();
			if (result){
				Utility.showToast(
						TabSettingActivity.this,
						getString(R.string.setting_clear_cache_success,
								StringUtils.formatFileSize(len)),
						Toast.LENGTH_SHORT);
				readCacheSize();
			}else {
				Utility.showToast(TabSettingActivity.this,
						R.string.setting_clear_cache_faild,
						Toast.LENGTH_SHORT);
				btnClearCache.setText(getString(R.string.setting_clear_cache,
						StringUtils.formatFileSize(len)));
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Utility.println("AsyncTaskLoadFromCache Canceled");
		}

	}
}
