/*
 * Base for the app's Robolectric tests. Once per test class it starts the news server stub on a
 * free port and points both the app's SERVER_HOST and the JVM's HTTP proxy at it, then stops it
 * afterwards. Views change on the main looper while requests finish on background threads, so
 * subclasses poll with waitFor. api and user read the server directly to set up or check state,
 * and startMain and follow build activities the way the host would.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quatator.gushi.entity.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the news server stand-in for a test class and points the app at it (SERVER_HOST), and the
 * JVM's HTTP proxy too, so the fixed outside URLs of the app reach it and nothing leaves the machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so the class-level start and stop hooks and every test of the class share one server.
	 */
	protected static NewsServer server;

	@BeforeClass
	public static void startServer() {
		server = NewsServer.start(0);
		System.setProperty("SERVER_HOST", server.url());
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is the stub's own port, so plain-HTTP requests to any host reach the
		// stub.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper until the condition holds: requests run on real background threads. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is ten seconds from the first call, not from each poll.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Running the main looper's queued tasks lets callbacks that background threads posted
			// update the views before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Fails once the deadline has passed; otherwise it sleeps 20 ms so background requests
			// can progress.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** What the news server answers to a "/?json=gender/" query. */
	protected static String api(String query) throws Exception {
		Scanner in = new Scanner(new URL(server.url() + "/?json=gender/" + query).openStream(), "UTF-8");
		// The \A delimiter matches only at the start of input, so next() returns the whole body in
		// one token.
		return in.useDelimiter("\\A").next();
	}

	/** A user as the server holds it. */
	protected static UserInfo user(String platform, String name) throws Exception {
		return UserInfo.parseJson(api("get_user_info&platform=" + platform + "&userName=" + name));
	}

	/** The launcher screen as the host starts it; extras such as "Tab" open another tab in its frame. */
	protected static TabMainActivity startMain(Intent intent) {
		// setup() takes the activity through create, start, resume and visible, so its tabs exist
		// when this returns.
		ActivityController<TabMainActivity> controller = Robolectric.buildActivity(
				TabMainActivity.class, intent).setup();
		return controller.get();
	}

	/** Opens the activity that {@code from} started last, checking its class. */
	protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so repeated calls walk through
		// starts in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static Callable<Boolean> rows(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// True only at exactly n rows: a wait for a larger count needs the next page to
				// arrive, and a wait for a smaller one needs a refresh to replace the rows.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		};
	}
}
