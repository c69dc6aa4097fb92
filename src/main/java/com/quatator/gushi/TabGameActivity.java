/*
 * Shows a list of downloadable game packages, with each row switching between the download,
 * continue, cancel, install and installed states. loadData rebuilds a fixed list of GameApp
 * entries, takes a snapshot of the installed packages and binds the adapter. A pull-down refresh
 * runs loadData again. Row buttons send "add" or "cancel" intents, keyed by URL, to
 * DownloadService. Its status messages come back to the adapter's Handler, which finds the entry
 * by URL, updates Status and the byte counts, and then redraws either the whole list or only the
 * visible progress row.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.entity.Download;
import com.quatator.gushi.entity.GameApp;
import com.quatator.gushi.trans.DownloadService;
import com.quatator.gushi.util.FileUtils;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;
import com.quatator.gushi.view.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class TabGameActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * onCreate casts getParent() to TabMainActivity, so this activity must be hosted by one;
	 * onResume and onClick both use it.
	 */
	private TabMainActivity parent = null;

	/**
	 * The adapter keeps this same list instance, so loadData clears and refills it in place rather
	 * than replacing it.
	 */
	private List<GameApp> gameApps;
	private ListView listView;
	private ProgressBar progHeader;
	private PullToRefreshView mPullToRefreshView;
	private GameAppAdapter adapter;
	/**
	 * This snapshot is taken only in loadData, so a package installed later counts as installed
	 * only after the next refresh.
	 */
	private List<PackageInfo> pkgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = (TabMainActivity) getParent();
		setContentView(R.layout.tab_game);
		initView();
		loadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are rebound on every resume so that getView checks the local files and the
		// partial-download buffers again, for example after returning from the installer.
		parent.clearSlidingIgnoredView();

		if (adapter != null)
			adapter.notifyDataSetChanged();

		// 友盟自己统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟自己统计
		MobclickAgent.onPause(this);
	}

	// 初始化面板
	private void initView() {
		// 标题栏
		Button btnCategory = (Button) findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		Button btnUser = (Button) findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);

		progHeader = (ProgressBar) findViewById(R.id.progHeader);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> group, View v,
					int position, long rowid) {
				adapter.getItem(position);
			}
		});

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData();
	}

	private void loadData() {

		// Fresh GameApp objects are built on every load, so a Status set by earlier service
		// messages is not carried over; the next ON_START or ON_PROGRESS for that URL sets
		// DOWNLOADING again.
		if (gameApps == null)
			gameApps = new ArrayList<GameApp>();
		else
			gameApps.clear();

		GameApp gameApp = new GameApp();
		gameApp.Name = "植物大战僵尸2";
		gameApp.Intro = "万众瞩目的塔防续作，画面更细腻内容更丰富。";
		gameApp.Url = "http://download.taobaocdn.com/qianniu/qianniu-1.4_1106_2.apk";
		gameApp.TotalBytes = 6156755L;
		// 下载到本地
		gameApp.LocalFile = getExternalCacheDir() + "/"
				+ StringUtils.MD5Encode(gameApp.Url) + ".apk";
		gameApps.add(gameApp);

		GameApp gameApp2 = new GameApp();
		gameApp2.Name = "神雕侠侣";
		gameApp2.Intro = "首款变身PK手游，玩法丰富，50种角色天天有精彩。万众瞩目的塔防续作，画面更细腻内容更丰富。";
		gameApp2.Url = "http://www.apk.anzhi.com/10589800_0.apk";
		gameApp2.TotalBytes = 6553600L;
		// This is the only entry with a PackageName; the others leave it unset, so
		// hasInstalledPackage returns false for them and their state comes from the file checks.
		gameApp2.PackageName = "com.quatator.gushi";
		gameApp2.LocalFile = getExternalCacheDir() + "/"
				+ StringUtils.MD5Encode(gameApp2.Url) + ".apk";
		gameApps.add(gameApp2);

		// The loop index is appended to each URL so that all 20 entries get distinct URLs and
		// local files; find() matches by URL and returns only the first hit. For example, i = 3
		// ends the URL in "_03.apk".
		for (int i = 0; i < 20; i++) {
			GameApp gameApp3 = new GameApp();
			gameApp3.Name = "神雕侠侣";
			gameApp3.Intro = "首款变身PK手游，玩法丰富，50种角色天天有精彩。万众瞩目的塔防续作，画面更细腻内容更丰富。";
			gameApp3.Url = "http://www.apk.anzhi.com/10589800_0" + i + ".apk";
			gameApp3.TotalBytes = 6553600L;
			gameApp3.LocalFile = getExternalCacheDir() + "/"
					+ StringUtils.MD5Encode(gameApp3.Url)+ ".apk";
			gameApps.add(gameApp3);
		}

		GameApp gameApp4 = new GameApp();
		gameApp4.Name = "神庙逃亡";
		gameApp4.Intro = "永远也跑不完的神庙逃亡现在迎来了官方中文版.";
		gameApp4.Url = "http://www.apk.anzhi.com/data1/apk/201307/30/com.imangi.templerunzh_10589800_0.apk";
		gameApp4.LocalFile = getExternalCacheDir() + "/"
				+ StringUtils.MD5Encode(gameApp4.Url) + ".apk";
		gameApp4.TotalBytes = 25876076L;
		gameApps.add(gameApp4);

		GameApp gameApp5 = new GameApp();
		gameApp5.Name = "找你妹";
		gameApp5.Intro = "结合了传统的找茬系列元素和经典的角色扮演系列元素的游戏.拥有风趣幽默的故事情节";
		gameApp5.Url = "http://www.apk.anzhi.com/apk/201302/05/org.funship.findsomething.withRK_87580100_0.apk";
		gameApp5.LocalFile = getExternalCacheDir() + "/"
				+ StringUtils.MD5Encode(gameApp5.Url) + ".apk";
		gameApp5.TotalBytes = 25876076L;
		gameApps.add(gameApp5);

		// 本机安装的应用
		loadInstalledPackages();

		bindList();

	}

	// 加载设备已安装软件包
	private void loadInstalledPackages() {
		// With flags 0, each PackageInfo carries basic fields such as packageName, which is all
		// hasInstalledPackage needs.
		pkgList = getPackageManager().getInstalledPackages(0);
	}

	private void bindList() {

		// The adapter, and with it the DownloadService listener, is created only on the first
		// bind; later refreshes just notify, so only one listener is registered.
		if (gameApps != null) {
			if (adapter != null)
				adapter.notifyDataSetChanged();
			else {
				adapter = new GameAppAdapter(gameApps);
				listView.setAdapter(adapter);
			}
		}
		// This closes the pull-to-refresh header on the first load as well. The pattern "H时mm分"
		// turns 9:05 into "上次刷新:9时05分".
		mPullToRefreshView.onHeaderRefreshComplete("上次刷新:"
				+ StringUtils.formatDateTime(new Date(), "H时mm分"));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnCategory:
			parent.showLeftMenu();
			break;
		case R.id.btnUser:
			parent.showRightMenu();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// The download listener is unregistered before the activity is torn down.
		adapter.onDestroy();
		super.onDestroy();
	}

	/**
	 * Binds GameApp rows, handles clicks on every row's buttons and owns the Handler that receives
	 * DownloadService messages. Each button carries its GameApp as a tag, so one listener serves
	 * all rows.
	 */
	protected class GameAppAdapter extends BaseAdapter implements View.OnClickListener {

		private LayoutInflater inflater = getLayoutInflater();
		private List<GameApp> list;

		public GameAppAdapter(List<GameApp> list) {
			this.list = list;

			// 注册下载状态监听器
			DownloadService.addListener(downloadListener);
		}

		@Override
		public int getCount() {
			return this.list == null ? 0 : this.list.size();
		}

		@Override
		public GameApp getItem(int position) {
			// A position past the end gives null instead of an exception.
			return position < this.list.size() ? this.list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void reload(ArrayList<GameApp> list) {
			// After this call, the adapter's list and the activity's gameApps are different
			// objects, so later loadData calls no longer reach the adapter.
			this.list = list;
		}

		public void addItem(GameApp item) {
			this.list.add(item);
		}

		public void removeItem(int position) {
			this.list.remove(position);
		}

		public List<GameApp> getAllItem() {
			return this.list;
		}

		public void clear() {
			this.list.clear();
		}

		private class ViewHolder {
			ImageView imgIcon;
			TextView labName;
			TextView labIntro;
			TextView labSize;
			TextView labStatus;
			ProgressBar progressBar1;
			Button btnDownload;
			Button btnCancel;
			Button btnInstall;
			Button btnHasInstall;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			GameApp item = this.list.get(position);
			ViewHolder holder;
			// Click listeners are attached only when a row is inflated; a recycled row reuses them
			// because the clicked item is read from the tag at click time.
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_game, null);
				holder = new ViewHolder();
				holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				holder.labName = (TextView) view.findViewById(R.id.labName);
				holder.labIntro = (TextView) view.findViewById(R.id.labIntro);
				holder.labSize = (TextView) view.findViewById(R.id.labHits);
				holder.labStatus = (TextView) view.findViewById(R.id.labStatus);
				holder.progressBar1 = (ProgressBar) view
						.findViewById(R.id.progressBar1);
				holder.btnDownload = (Button) view
						.findViewById(R.id.btnDownload);
				holder.btnDownload.setOnClickListener(this);
				holder.btnCancel = (Button) view.findViewById(R.id.btnCancel);
				holder.btnCancel.setOnClickListener(this);
				holder.btnInstall = (Button) view.findViewById(R.id.btnInstall);
				holder.btnInstall.setOnClickListener(this);
				holder.btnHasInstall = (Button) view
						.findViewById(R.id.btnHasInstall);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.labName.setText(item.Name);
			// Everything is hidden first because a recycled view keeps the visibility of the row
			// it last showed; each branch below then shows only its own widgets.
			holder.labIntro.setVisibility(View.GONE);
			holder.labSize.setVisibility(View.GONE);
			holder.labStatus.setVisibility(View.GONE);
			holder.progressBar1.setVisibility(View.GONE);
			holder.btnDownload.setVisibility(View.GONE);
			holder.btnCancel.setVisibility(View.GONE);
			holder.btnInstall.setVisibility(View.GONE);
			holder.btnHasInstall.setVisibility(View.GONE);

			// Tags are reset on every bind so that a recycled button points at the current item.
			// updateDownloadProgress finds a row through the progress bar's tag.
			holder.btnDownload.setTag(item);
			holder.btnInstall.setTag(item);
			holder.btnCancel.setTag(item);
			holder.progressBar1.setTag(item);

			// 可安装状态，还未下载
			if (item.Status == GameApp.STATUS_NORMAL) {
				holder.labIntro.setVisibility(View.VISIBLE);
				holder.labIntro.setText(item.Intro);
				holder.labSize.setVisibility(View.VISIBLE);
				holder.labSize.setText(StringUtils
						.formatFileSize(item.TotalBytes));

				if (hasInstalledPackage(item.PackageName))
					// 已安装
					holder.btnHasInstall.setVisibility(View.VISIBLE);
				else if (FileUtils.isFileExist(item.LocalFile))
					// 已下载
					holder.btnInstall.setVisibility(View.VISIBLE);
				else {
					// 显示下载按钮
					holder.btnDownload.setVisibility(View.VISIBLE);
					holder.btnDownload
							.setText(R.string.btn_download);

					// 存在未完成的下载缓存时显示进度并改为继续下载
					File buffFile = new File(item.LocalFile + ".dwl");
					if (buffFile.exists() && buffFile.length() > 0) {
						item.Completed = buffFile.length();

						holder.labStatus.setText(StringUtils
								.formatFileSize(item.Completed)
								+ "/"
								+ StringUtils.formatFileSize(item.TotalBytes));

						holder.progressBar1
								.setProgress((int) (item.Completed * 100.0 / item.TotalBytes));

						holder.labIntro.setVisibility(View.GONE);
						holder.labStatus.setVisibility(View.VISIBLE);
						holder.progressBar1.setVisibility(View.VISIBLE);

						holder.btnDownload
								.setText(R.string.btn_continue);
					}
				}
			}
			// 下载中或等待下载状态显示
			else if (item.Status == GameApp.STATUS_DOWNLOADING
					|| item.Status == GameApp.STATUS_WAITING) {

				// A waiting row shows the total size followed by the waiting text; a downloading
				// row shows completed/total.
				holder.labStatus.setVisibility(View.VISIBLE);

				// 已下载/总大小 或者 等待下载
				if (item.Status == GameApp.STATUS_DOWNLOADING)
					holder.labStatus.setText(StringUtils
							.formatFileSize(item.Completed)
							+ "/"
							+ StringUtils.formatFileSize(item.TotalBytes));
				else
					holder.labStatus.setText(StringUtils
							.formatFileSize(item.TotalBytes)
							+ " "
							+ getString(R.string.game_waiting));

				holder.progressBar1.setVisibility(View.VISIBLE);
				// With TotalBytes still 0, for example before the first progress message, the bar
				// is set to 0 instead of dividing by zero.
				if (item.TotalBytes > 0)
					holder.progressBar1.setProgress((int) (item.Completed
							* 100.0 / item.TotalBytes));
				else
					holder.progressBar1.setProgress(0);

				holder.btnCancel.setVisibility(View.VISIBLE);
			}

			return view;
		}

		// 判断软件是否安装
		private boolean hasInstalledPackage(String packageName) {
			// This is a linear, case-insensitive scan of the snapshot. A null or empty name, or a
			// missing snapshot, returns false.
			boolean bFind = false;
			if (pkgList != null && packageName != null
					&& packageName.length() > 0) {
				PackageInfo pI;
				for (int i = 0; i < pkgList.size(); i++) {
					pI = pkgList.get(i);
					if (pI.packageName.equalsIgnoreCase(packageName)) {
						bFind = true;
						break;
					}
				}
			}
			return bFind;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 开始下载
			case R.id.btnDownload: {
				// The entry is marked WAITING at once, so the row shows the cancel button before
				// the service replies; ON_START later switches it to DOWNLOADING.
				GameApp gameApp = (GameApp) v.getTag();
				Intent intent = new Intent(TabGameActivity.this,
						DownloadService.class);
				intent.setAction("add");
				intent.putExtra("Url", gameApp.Url);
				intent.putExtra("SaveAs", gameApp.LocalFile);
				intent.putExtra("Title", gameApp.Name);
				startService(intent);
				gameApp.Status = GameApp.STATUS_WAITING;
				notifyDataSetChanged();
			}
				break;
			// 开始安装
			case R.id.btnInstall: {
				GameApp gameApp = (GameApp) v.getTag();
				// The installer starts only if the file exists. The MIME type comes from the
				// file's extension, and FLAG_ACTIVITY_NEW_TASK is set on the intent.
				File file = new File(gameApp.LocalFile);
				if (file.exists()) {
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(Uri.fromFile(file),
							MimeTypeMap.getSingleton().getMimeTypeFromExtension(
									MimeTypeMap.getFileExtensionFromUrl(file
											.getPath())));
					startActivity(installIntent);
				}
			}
				break;
			// 取消
			case R.id.btnCancel: {
				// Status is not changed here; the row keeps its cancel button until ON_CANCELLED
				// resets it to NORMAL.
				GameApp gameApp = (GameApp) v.getTag();
				Intent intent = new Intent(TabGameActivity.this,
						DownloadService.class);
				intent.setAction("cancel");
				intent.putExtra("Url", gameApp.Url);
				startService(intent);
			}
				break;
			}
		}

		/**
		 * 寻找app记录
		 */
		private GameApp find(String url) {
			// URLs are compared exactly. A URL that is not in the list, such as a download started
			// elsewhere, returns null, and every caller checks for that.
			for (GameApp app : list) {
				if (app.Url.equals(url))
					return app;
			}
			return null;
		}

		// 更新下载进度
		private void updateDownloadProgress(GameApp item) {
			ProgressBar progressBar1;
			// Only the rows currently attached to the ListView are visited, which avoids a full
			// rebind on every progress tick; a row scrolled back into view is drawn from the
			// item's fields instead.
			for (int i = 0; i < listView.getChildCount(); i++) {

				View view = listView.getChildAt(i);
				progressBar1 = (ProgressBar) view
						.findViewById(R.id.progressBar1);
				TextView labStatus = (TextView) view
						.findViewById(R.id.labStatus);
				// Only rows with a visible progress bar can belong to an active or partial
				// download, so the others are skipped before their tag is read.
				if (progressBar1 != null
						&& progressBar1.getVisibility() == View.VISIBLE) {
					GameApp whose = (GameApp) progressBar1.getTag();
					if (item.Url.equals(whose.Url)) {

						if (item.TotalBytes > 0) {
							progressBar1.setProgress((int) (item.Completed
									* 100.0 / item.TotalBytes));
							labStatus.setText(StringUtils
									.formatFileSize(item.Completed)
									+ "/"
									+ StringUtils.formatFileSize(item.TotalBytes));
						} else
							progressBar1.setProgress(0);

						break;
					}
				}
			}

		}

		/**
		 * Without this call, the service keeps the Handler, and through it the adapter and the
		 * activity.
		 */
		protected void onDestroy() {
			// 取消注册的监听器
			DownloadService.removeListener(downloadListener);
		}

		// 下载状态监听器
		private Handler downloadListener = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.arg1) {
				// 开始下载
				case DownloadService.ON_START: {
					Download item = (Download) msg.obj;

					GameApp app = find(item.url);
					if (app != null) {
						app.Status = GameApp.STATUS_DOWNLOADING;
						notifyDataSetChanged();
					}

					Utility.println("DownloadService.ON_START");
				}
					break;
				// 下载状态
				case DownloadService.ON_PROGRESS: {
					// Progress copies the byte counts into the entry and repaints only its visible
					// row instead of calling notifyDataSetChanged.
					Download item = (Download) msg.obj;

					GameApp app = find(item.url);
					if (app != null) {
						app.Status = GameApp.STATUS_DOWNLOADING;
						app.TotalBytes = item.totalBytes;
						app.Completed = item.downloadBytes;

						updateDownloadProgress(app);
					}
				}
					break;
				// 下载完成
				case DownloadService.ON_COMPLETED: {
					Download item = (Download) msg.obj;

					GameApp app = find(item.url);
					if (app != null) {
						// Going back to NORMAL makes getView find the finished file and show the
						// install button.
						app.Status = GameApp.STATUS_NORMAL;
						notifyDataSetChanged();
					}

					// 开始安装
					File file = new File(item.saveAs);
					if (file.exists()) {
						Intent installIntent = new Intent(Intent.ACTION_VIEW);
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						installIntent.setDataAndType(Uri.fromFile(file),
								MimeTypeMap.getSingleton()
										.getMimeTypeFromExtension(
												MimeTypeMap
														.getFileExtensionFromUrl(file
																.getPath())));
						startActivity(installIntent);
					}

				}
					break;
				// 等待下载
				case DownloadService.ON_WAITING: {
					// No entry is changed here; the list is only redrawn.
					notifyDataSetChanged();
				}
					break;
				// 下载失败
				case DownloadService.ON_FAILED: {
					Utility.println("TabGameActivity.ON_DONWLOAD_FAILED");
					Download item = (Download) msg.obj;

					// Failure returns the entry to NORMAL, so getView shows the download button,
					// or "continue" if a non-empty ".dwl" buffer remains. The toast names the
					// download's title.
					GameApp gameApp = find(item.url);
					if (gameApp != null) {
						gameApp.Status = GameApp.STATUS_NORMAL;
						notifyDataSetChanged();
					}

					Utility.showToast(TabGameActivity.this,
							getString(R.string.game_download_faild, item.title),
							Toast.LENGTH_SHORT);
				}
					break;
				// 取消下载
				case DownloadService.ON_CANCELLED: {
					Download item = (Download) msg.obj;
					// A cancelled entry returns to NORMAL and is redrawn with the same idle rules.
					GameApp gameApp = find(item.url);
					if (gameApp != null) {
						gameApp.Status = GameApp.STATUS_NORMAL;
						notifyDataSetChanged();
					}
				}
					break;
				}

			}
		};

	}

}
