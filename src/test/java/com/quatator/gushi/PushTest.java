/*
 * Checks that messages sent from a local PushServer reach the app as notifications whose tap
 * intent opens the right screen. The server starts once per class, and its address goes into the
 * JPUSH_SERVER property. Before each test, the PushService the app started is run, and the test
 * waits until JPushReceiver logs the registration id. pushAndOpen sends a message, waits for the
 * notification carrying its text, and returns the saved intent. The tests check that intent or use
 * it to build NewsDetailActivity.
 */
package com.quatator.gushi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatator.gushi.entity.Article;

import cn.jpush.android.service.PushService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import stubs.PushServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages pushed through the push server stand-in become notifications that open their screen. */
public class PushTest extends AppTestBase {
	private static PushServer push;
	private ServiceController<PushService> service;

	@BeforeClass
	public static void startPush() throws Exception {
		push = PushServer.start(0);
		// The property must be set before any service starts, since that is where the client is
		// pointed at the local server.
		System.setProperty("JPUSH_SERVER", "127.0.0.1:" + push.port());
	}

	@AfterClass
	public static void stopPush() {
		push.stop();
		System.clearProperty("JPUSH_SERVER");
	}

	/** The host runs the service MyApp asked for; a push before the client is registered is lost. */
	@Before
	public void runPushService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric only records service starts, so the test takes the queued one and creates
		// and starts the service itself.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());
		service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The registration log line is the sign the client is registered; a message pushed
				// before it would be lost.
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPushReceiver")) {
					if (item.msg.startsWith("接收Registration Id")) {
						return true;
					}
				}
				return false;
			}
		});
	}

	@After
	public void stopPushService() {
		// Destroying the service lets the next test's setup start and register a fresh one.
		service.destroy();
		MyApp.setTicket(null);
	}

	@Test
	public void pushedMessagesOpenTheMainScreenOrTheArticle() throws Exception {
		// A message with no extras opens the main tab screen.
		Intent main = pushAndOpen("新故事上线了", null);
		assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());

		Article article = new Article();
		article.ArticleId = 133;
		article.Title = "一幅壮锦";
		article.Pay = 300;
		JSONObject extra = new JSONObject();
		// Type 2, together with the article JSON and its id, turns the notification into a link to
		// that article.
		extra.put("Type", 2);
		extra.put("Json", new JSONObject(article.toJson()));
		extra.put("ArticleId", "133");
		Intent page = pushAndOpen("今日推荐：一幅壮锦", extra.toString());
		assertEquals(NewsDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(133, page.getIntExtra("ArticleId", 0));
		// The article travels as JSON text in the intent and must come back unchanged.
		assertEquals(article.toJson(), new JSONObject(page.getStringExtra("Article")).toString());
		// paid: signed out, then with too few coins, the page shows the prompt and loads nothing
		String[][] readers = { null, { "qq", "poor" }, { "sina", "vip" } };
		for (String[] reader : readers) {
			MyApp.setTicket(reader == null ? null : user(reader[0], reader[1]));
			NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, page).setup().get();
			assertEquals("一幅壮锦", ((TextView) detail.findViewById(R.id.labTitle)).getText().toString());
			boolean reads = reader == readers[2]; // a running monthly plan
			// The read mark and the loaded URL must agree: the article page at server.url() with
			// ?p=133 for the reader who may read it, about:blank for the others.
			assertEquals(reads, MyApp.isArticleReaded(133));
			assertEquals(reads ? server.url() + "/?p=133" : "about:blank",
					shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
		}
	}

	@Test
	public void messageWithExtraThatIsNotJsonStillPostsItsNotification() throws Exception {
		// Extras that don't parse as JSON still give a notification, which then opens the main
		// screen like a plain message.
		Intent main = pushAndOpen("不是JSON的附加信息", "Type=2");
		assertEquals(TabMainActivity.class.getName(), main.getComponent().getClassName());
	}

	/** Pushes a message, waits for notification 5208759 with its text, and gives the intent it opens. */
	private static Intent pushAndOpen(final String message, String extras) throws Exception {
		final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		push.push(message, extras);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The notification id is always the same, so a notification left from an earlier
				// push is told apart by its content text.
				Notification n = shadowOf(nm).getNotification(JPushReceiver.PUSH_MESSAGE_NOTIFYID);
				return n != null && message.equals(String.valueOf(shadowOf(n).getContentText()));
			}
		});
		Notification n = shadowOf(nm).getNotification(JPushReceiver.PUSH_MESSAGE_NOTIFYID);
		// getSavedIntent gives the intent wrapped in the PendingIntent without sending it.
		return shadowOf(n.contentIntent).getSavedIntent();
	}
}
