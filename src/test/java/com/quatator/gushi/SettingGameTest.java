/*
 * Exercises the settings, game and empty tabs of the main screen under Robolectric. Tabs are
 * reached by starting TabMainActivity with a Tab extra and fetching the child activity by its
 * simple class name. Downloads go through DownloadService, which Robolectric doesn't run on its
 * own, so runService takes each start request the app queued and runs it. Progress and results are
 * awaited through toasts, dialogs, view tags and files on disk.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quatator.gushi.entity.Article;
import com.quatator.gushi.entity.Download;
import com.quatator.gushi.entity.GameApp;
import com.quatator.gushi.sqlite.DBArticle;
import com.quatator.gushi.trans.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingGameTest extends AppTestBase {
	/**
	 * Set inside the wait's callback so the matching intent is still at hand after the wait ends.
	 */
	private Intent found;

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Activity tab(Class<?> cls) {
		TabMainActivity main = startMain(new Intent().putExtra("Tab", cls));
		// The local activity manager keys each tab's activity by its simple class name.
		return main.getLocalActivityManager().getActivity(cls.getSimpleName());
	}

	private static TabSettingActivity settingTab() {
		return (TabSettingActivity) tab(TabSettingActivity.class);
	}

	/** Runs the DownloadService start the app asked for, as the host would. */
	private static void runService() {
		Intent intent;
		// Other queued service starts are skipped until the one for DownloadService is reached.
		do {
			intent = shadowOf(app()).getNextStartedService();
		} while (!intent.getComponent().getClassName().equals(DownloadService.class.getName()));
		// onStartCommand is called by hand with the same intent, so each queued start is handled
		// once.
		Robolectric.buildService(DownloadService.class, intent).create().get().onStartCommand(intent, 0, 1);
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	@Test
	public void fontSizeAndSaveSwitchSurviveRestart() {
		TabSettingActivity setting = settingTab();
		((RadioGroup) setting.findViewById(R.id.rdoSizeGroup)).getChildAt(2).performClick();
		CheckBox save = (CheckBox) setting.findViewById(R.id.chkHistory);
		// The expected value is the opposite of the starting one, so the test holds whichever
		// value was saved before.
		boolean saved = !save.isChecked();
		save.performClick();

		// 重启：应用重新读取设置，再打开设置页
		((MyApp) app()).onCreate();
		// Only a new tab is built after onCreate, so the checks below see the values read back
		// from storage, not the old views.
		setting = settingTab();
		RadioGroup sizes = (RadioGroup) setting.findViewById(R.id.rdoSizeGroup);
		assertEquals(sizes.getChildAt(2).getId(), sizes.getCheckedRadioButtonId());
		assertEquals(saved, ((CheckBox) setting.findViewById(R.id.chkHistory)).isChecked());
	}

	@Test
	public void clearCacheEmptiesFolderAndSavedArticles() throws Exception {
		// A 4096-byte file in the image-loader cache gives the clear button a size to show.
		File dir = StorageUtils.getCacheDirectory(app());
		new File(dir, "uil-images").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "uil-images/pic.jpg"));
		out.write(new byte[4096]);
		out.close();
		Article article = new Article();
		article.ArticleId = 5;
		article.CategoryId = 2;
		article.Title = "旧文章";
		article.Pubtime = new Date();
		final DBArticle db = new DBArticle(app());
		// A saved article in category 2, also marked read, must be gone after the clear.
		assertTrue(db.saveList(Arrays.asList(article)));
		MyApp.setArticleReaded(5);

		final TabSettingActivity setting = settingTab();
		final TextView btn = (TextView) setting.findViewById(R.id.btnClearCache);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The button's tag holds the measured cache size in bytes; at least 4096 means the
				// file above was counted.
				return (Long) btn.getTag() >= 4096;
			}
		});
		btn.performClick();
		// Nothing is cleared until the confirmation dialog's positive button is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The no-data label marks that clearing has finished.
				return btn.getText().toString().equals(setting.getString(R.string.setting_clear_cache_nodata));
			}
		});
		assertEquals(0, dir.list().length);
		// Saved articles and the read mark go together with the files.
		assertTrue(db.getList(2, Integer.MAX_VALUE, 20, false).isEmpty());
		assertFalse(MyApp.isArticleReaded(5));
	}

	@Test
	public void versionCheckSaysUpToDateElseDownloadsTheNewBuild() throws Exception {
		final TabSettingActivity setting = settingTab();
		// Version code 1 on the server counts as current, so the check ends in the up-to-date
		// toast.
		server.setVersionCode(1);
		setting.findViewById(R.id.btnVersion).performClick();
		waitFor(toastIs(setting.getString(R.string.setting_version_updated)));

		server.setVersionCode(2);
		setting.findViewById(R.id.btnVersion).performClick();
		// The progress dialog is skipped; the wait ends at the update dialog, whose title carries
		// the new version name 1.1.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
				return dlg != null && !(dlg instanceof ProgressDialog) && dlg.isShowing();
			}
		});
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(setting.getString(R.string.setting_version_foundnew) + "1.1",
				shadowOf(dlg).getTitle().toString());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click handler, which queues the DownloadService start that runService
		// then picks up.
		shadowOf(Looper.getMainLooper()).idle();
		runService();

		// 下载完成后提示安装
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes the next started activity, draining earlier ones until the view
				// intent for the downloaded 1.1 apk appears.
				found = shadowOf(app()).getNextStartedActivity();
				return found != null && Intent.ACTION_VIEW.equals(found.getAction())
						&& found.getData().getPath().endsWith(" 1.1.apk");
			}
		});
		assertEquals("application/vnd.android.package-archive", found.getType());
		// 2097152 bytes is the full size of the downloaded build, and no .dwl file may remain
		// beside it.
		assertEquals(2097152, new File(found.getData().getPath()).length());
		assertFalse(new File(found.getData().getPath() + ".dwl").exists());
	}

	@Test
	public void twoGamesDownloadAndOneIsCancelledMidway() throws Exception {
		TabGameActivity games = (TabGameActivity) tab(TabGameActivity.class);
		final ListView list = (ListView) games.findViewById(R.id.ListView01);
		final GameApp first = (GameApp) list.getAdapter().getItem(0), third = (GameApp) list.getAdapter().getItem(2);
		final CountDownLatch midway = new CountDownLatch(1), cancelled = new CountDownLatch(1);
		// 第一个游戏下载到一半时，下载线程等测试点过“取消”再继续
		Handler gate = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				// Only the first message with arg1 4 for the first game's URL counts down midway;
				// the thread then waits up to ten seconds for cancelled.
				if (msg.arg1 == 4 && ((Download) msg.obj).url.equals(first.Url) && midway.getCount() > 0) {
					midway.countDown();
					try {
						cancelled.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
				}
				return super.sendMessageAtTime(msg, uptimeMillis);
			}
		};
		// Registered before the clicks so the first game's early messages are already seen.
		DownloadService.addListener(gate);
		try {
			list.getChildAt(0).findViewById(R.id.btnDownload).performClick();
			runService();
			list.getChildAt(2).findViewById(R.id.btnDownload).performClick();
			runService();
			// Once the first download is paused, idling the main looper delivers queued updates,
			// so Completed lies strictly between zero and TotalBytes.
			assertTrue(midway.await(10, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(first.Completed > 0 && first.Completed < first.TotalBytes);
			View cancel = list.getChildAt(0).findViewById(R.id.btnCancel);
			assertEquals(View.VISIBLE, cancel.getVisibility());
			cancel.performClick();
			runService();
		} finally {
			// Counting down in finally lets the download thread go on even if an assertion above
			// failed.
			cancelled.countDown();
		}
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Status 0 is reached both by the cancelled first game and by the finished third;
				// only the third must hold all its bytes.
				return first.Status == 0 && third.Status == 0 && third.Completed.equals(third.TotalBytes);
			}
		});
		DownloadService.removeListener(gate);
		// The cancelled download leaves neither the file nor its .dwl part.
		assertFalse(new File(first.LocalFile).exists() || new File(first.LocalFile + ".dwl").exists());
		// 6553600 bytes is the full size of the third game.
		assertEquals(6553600, new File(third.LocalFile).length());
		assertFalse(new File(third.LocalFile + ".dwl").exists());
		// 下载完成的游戏可以安装
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.btnInstall).getVisibility());
	}

	@Test
	public void feedbackSendsTextAndRefusesEmptyOne() throws Exception {
		settingTab().findViewById(R.id.btnFeedback).performClick();
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(app()).getNextStartedActivity()).setup().get();
		// An empty comment only shows the missing-text toast and keeps the screen open.
		feedback.findViewById(R.id.btnSubmit).performClick();
		assertEquals(feedback.getString(R.string.setting_feedback_miss), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.txtComment)).setText("字体再大一点就好了");
		feedback.findViewById(R.id.btnSubmit).performClick();
		assertEquals(feedback.getString(R.string.setting_feedback_success), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void helpAndAboutOpenAndGoBack() throws Exception {
		TabSettingActivity setting = settingTab();
		int[] buttons = { R.id.btnHelp, R.id.btnAboutme };
		Class<?>[] pages = { HelpActivity.class, AboutMeActivity.class };
		for (int i = 0; i < 2; i++) {
			setting.findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(app()).getNextStartedActivity();
			assertEquals(pages[i].getName(), intent.getComponent().getClassName());
			// The unchecked cast turns the array's Class<?> into the Class<Activity> that
			// buildActivity takes.
			Activity page = Robolectric.buildActivity((Class<Activity>) pages[i], intent).setup().get();
			page.findViewById(R.id.btnBack).performClick();
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void emptyTabFlips() {
		Activity empty = tab(TabEmptyActivity.class);
		ViewFlipper flipper = (ViewFlipper) empty.findViewById(R.id.viewFlipper);
		View button = empty.findViewById(R.id.button1);
		// The first click shows child 1; the second must leave pnlBody1 as the current view.
		button.performClick();
		assertEquals(1, flipper.getDisplayedChild());
		button.performClick();
		assertEquals(R.id.pnlBody1, flipper.getCurrentView().getId());
	}
}
