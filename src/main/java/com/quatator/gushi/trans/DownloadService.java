/*
 * Runs the service's downloads on one background thread. onStartCommand turns each intent into add
 * or cancel, and both change the static queue under its lock; the first add starts a Worker, and
 * later adds only enqueue. The Worker takes the head of the queue, streams it to a .dwl file with
 * resume, updates a notification and posts states to the Handler listeners, then removes the item
 * and moves on. queue, updates, worker and lastStartId are shared between threads and guarded by
 * the queue lock.
 */
package com.quatator.gushi.trans;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.quatator.gushi.R;
import com.quatator.gushi.entity.Download;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 后台下载服务：依次下载队列中的文件（先写入 SaveAs + ".dwl"，完成后改名为 SaveAs），
 * 在通知栏显示进度，并把状态（Message.arg1）和 Download（Message.obj）发给所有监听器。
 * Intent 的 action："add"（Url、SaveAs、Title）加入下载，"cancel"（Url）取消，
 * "update"（Url、AppName）下载新版本并提示安装。
 */
public class DownloadService extends Service {
	// 状态消息
	public static final int ON_START = 1;
	/**
	 * Sent only when an item joins a queue whose worker is already running; the first item gets
	 * ON_START instead.
	 */
	public static final int ON_WAITING = 3;
	public static final int ON_PROGRESS = 4;
	public static final int ON_COMPLETED = 5;
	public static final int ON_FAILED = 6;
	public static final int ON_CANCELLED = 8;

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	/**
	 * Copy-on-write lets post iterate while other threads add or remove listeners, with no lock.
	 */
	private static final List<Handler> listeners = new CopyOnWriteArrayList<Handler>();
	// 等待中和下载中的任务，第一个正在下载
	private static final List<Download> queue = new ArrayList<Download>();
	// 下载完成后需要提示安装的新版本
	private static final Set<String> updates = new HashSet<String>();
	private static Thread worker = null;
	/**
	 * stopSelf(int) stops the service only when the id is the newest start, so a command that
	 * arrives after the worker gave up keeps the service alive.
	 */
	private static int lastStartId = 0;

	public static void addListener(Handler listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public static void removeListener(Handler listener) {
		listeners.remove(listener);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		synchronized (queue) {
			lastStartId = startId;
		}

		if ("add".equals(action)) {
			add(intent.getStringExtra("Url"), intent.getStringExtra("SaveAs"),
					intent.getStringExtra("Title"), false);
		} else if ("update".equals(action)) {
			// 新版本保存在外部缓存目录，以应用名命名
			String appName = intent.getStringExtra("AppName");
			add(intent.getStringExtra("Url"), getExternalCacheDir() + "/"
					+ appName + ".apk", appName, true);
		} else if ("cancel".equals(action)) {
			cancel(intent.getStringExtra("Url"));
		}
		return START_NOT_STICKY;
	}

	private void add(String url, String saveAs, String title, boolean install) {
		Download item;
		boolean waiting;
		synchronized (queue) {
			// A URL that is already waiting or downloading is ignored, and no message is sent.
			if (find(url) != null)
				return;

			item = new Download();
			item.url = url;
			item.saveAs = saveAs;
			item.title = title;
			queue.add(item);
			if (install)
				updates.add(url);

			// The worker is checked and started inside the same lock under which it clears itself,
			// so an added item is picked up either by the running thread or by a new one.
			waiting = worker != null;
			if (!waiting) {
				worker = new Thread(new Worker(this), "DownloadService");
				worker.start();
			}
		}
		if (waiting)
			post(ON_WAITING, item);
	}

	private void cancel(String url) {
		Download item;
		synchronized (queue) {
			item = find(url);
			if (item == null)
				return;
			if (item.status == Download.STATUS_DOWNLOADING) {
				// 下载线程在读下一块数据时停止并删除缓存文件
				item.status = Download.STATUS_CANCELED;
				// Once download returns, the worker removes the item and posts ON_CANCELLED, so
				// this path posts nothing.
				return;
			}
			// A waiting item leaves at once; any .dwl left from an earlier attempt stays on disk,
			// so a later add resumes from it.
			queue.remove(item);
			updates.remove(url);
			item.status = Download.STATUS_CANCELED;
		}
		post(ON_CANCELLED, item);
	}

	private static Download find(String url) {
		for (Download item : queue) {
			if (item.url.equals(url))
				return item;
		}
		return null;
	}

	// 取消标记由其他线程设置
	private static boolean isCanceled(Download item) {
		// Reading under the lock that cancel writes under makes the cancel visible to the worker
		// thread.
		synchronized (queue) {
			return item.status == Download.STATUS_CANCELED;
		}
	}

	private static void post(int what, Download item) {
		for (Handler listener : listeners) {
			// Each listener needs its own Message, because a Message is delivered only once; all
			// of them share the same Download object, which the worker keeps changing.
			Message msg = listener.obtainMessage();
			msg.arg1 = what;
			msg.obj = item;
			listener.sendMessage(msg);
		}
	}

	private static Intent installIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
		return intent;
	}

	/**
	 * 依次下载队列中的任务，队列空时结束并停止服务。
	 */
	private static class Worker implements Runnable {
		private final Service service;
		private final NotificationManager ntfManager;

		Worker(Service service) {
			this.service = service;
			ntfManager = (NotificationManager) service
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		@Override
		public void run() {
			while (true) {
				Download item;
				int startId = 0;
				synchronized (queue) {
					// worker is cleared and lastStartId read in the same step as the empty check,
					// so an add after this point starts a new thread.
					if (queue.isEmpty()) {
						worker = null;
						startId = lastStartId;
						item = null;
					} else {
						item = queue.get(0);
						// Marking the head as downloading makes cancel flag it instead of removing
						// it.
						item.status = Download.STATUS_DOWNLOADING;
					}
				}
				if (item == null) {
					service.stopSelf(startId);
					return;
				}

				post(ON_START, item);
				int result = download(item);

				boolean install;
				synchronized (queue) {
					queue.remove(item);
					// True only for update downloads; the entry is removed whatever the result, so
					// a later plain add of the URL does not install.
					install = updates.remove(item.url);
				}

				int id = item.url.hashCode();
				if (result == ON_CANCELLED) {
					ntfManager.cancel(id);
				} else if (result == ON_COMPLETED) {
					File file = new File(item.saveAs);
					notify(id, item, service.getString(R.string.alert_download_success),
							PendingIntent.getActivity(service, 0, installIntent(file), 0), true);
					// 新版本：提示安装
					if (install)
						service.startActivity(installIntent(file));
				} else {
					notify(id, item, service.getString(R.string.alert_download_fail),
							PendingIntent.getActivity(service, 0, new Intent(), 0), true);
				}
				post(result, item);
			}
		}

		/**
		 * 下载一个文件，返回 ON_COMPLETED、ON_CANCELLED 或 ON_FAILED。
		 * 已有未完成的缓存文件时从断点继续。
		 */
		private int download(Download item) {
			File buffFile = new File(item.saveAs + ".dwl");
			PendingIntent none = PendingIntent.getActivity(service, 0, new Intent(), 0);
			int id = item.url.hashCode();
			HttpURLConnection conn = null;
			FileOutputStream out = null;
			try {
				// Resume offset: with 4096 bytes in the .dwl, the request asks for Range
				// bytes=4096-.
				long from = buffFile.exists() ? buffFile.length() : 0;
				conn = (HttpURLConnection) new URL(item.url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (from > 0)
					conn.setRequestProperty("Range", "bytes=" + from + "-");

				// 200 means the server sent the whole file, so writing restarts from 0; 206 keeps
				// the offset; any other status fails the download.
				int status = conn.getResponseCode();
				if (status == HttpURLConnection.HTTP_OK)
					from = 0;
				else if (status != HttpURLConnection.HTTP_PARTIAL)
					throw new ServerException("HTTP " + status);

				int length = conn.getContentLength();
				// For 206 the Content-Length counts only the rest, so 4096 on disk plus 10000
				// gives 14096. An unknown length (-1) makes the total 0.
				item.totalBytes = length < 0 ? 0 : from + length;
				item.downloadBytes = from;
				buffFile.getParentFile().mkdirs();
				out = new FileOutputStream(buffFile, from > 0);

				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				int n, percent = -1;
				// Cancel is checked before every read, so it takes effect once the current read
				// returns.
				while (!isCanceled(item) && (n = in.read(buf)) >= 0) {
					out.write(buf, 0, n);
					item.downloadBytes += n;

					// Whole percent: 7000 of 14096 gives 49. Notifying only on a change caps
					// updates near 101; with a total of 0 the value stays 0, so only the first
					// block notifies.
					int now = item.totalBytes > 0 ? (int) (item.downloadBytes * 100 / item.totalBytes) : 0;
					if (now != percent) {
						percent = now;
						notify(id, item, StringUtils.formatFileSize(item.downloadBytes) + "/"
								+ StringUtils.formatFileSize(item.totalBytes), none, false);
						post(ON_PROGRESS, item);
					}
				}
				out.close();
				out = null;

				if (isCanceled(item)) {
					buffFile.delete();
					return ON_CANCELLED;
				}

				File file = new File(item.saveAs);
				// Any older file at SaveAs is removed first; a failed rename throws and is
				// reported as ON_FAILED, with the .dwl kept for resuming.
				file.delete();
				if (!buffFile.renameTo(file))
					throw new IOException("rename " + buffFile);
				item.status = Download.STATUS_COMPLETED;
				return ON_COMPLETED;
			} catch (Exception e) {
				Utility.printStackTrace(e);
				item.status = Download.STATUS_WAIT;
				return ON_FAILED;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
				if (conn != null)
					conn.disconnect();
			}
		}

		// 通知栏：标题、进度条和文字
		private void notify(int id, Download item, String text,
				PendingIntent contentIntent, boolean done) {
			RemoteViews views = new RemoteViews(service.getPackageName(),
					R.layout.notification_download);
			views.setTextViewText(R.id.title, item.title);
			views.setProgressBar(R.id.progress_bar, 100, item.totalBytes > 0 ? (int) (item.downloadBytes
					* 100 / item.totalBytes) : 0, false);
			views.setTextViewText(R.id.progress_text, text);

			Notification ntf = new Notification();
			ntf.icon = R.drawable.ic_launcher;
			ntf.tickerText = item.title;
			ntf.contentView = views;
			ntf.contentIntent = contentIntent;
			// Finished notifications close when tapped; progress notifications are marked ongoing
			// and stay until they are replaced.
			if (done)
				ntf.flags |= Notification.FLAG_AUTO_CANCEL;
			else
				ntf.flags |= Notification.FLAG_ONGOING_EVENT;
			ntfManager.notify(id, ntf);
		}
	}
}
