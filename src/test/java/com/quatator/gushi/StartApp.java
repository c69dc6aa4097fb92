package com.quatator.gushi;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import cn.jpush.android.service.PushService;
import stubs.AdServer;
import stubs.PushServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example (README): the stand-in servers, then the launcher screen under Robolectric as
 * the host, printing what the screen shows. Run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {
	static AdServer adServer;
	static PushServer pushServer;

	@BeforeClass
	public static void startOtherServers() throws Exception {
		adServer = AdServer.start(0);
		System.setProperty("ADWALL_BASE_URL", adServer.url());
		pushServer = PushServer.start(0);
		System.setProperty("JPUSH_SERVER", "127.0.0.1:" + pushServer.port());
	}

	@AfterClass
	public static void stopOtherServers() {
		adServer.stop();
		pushServer.stop();
	}

	@Test
	public void start() throws Exception {
		// the host runs the services the app started
		Intent push = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);

		TabMainActivity main = startMain(new Intent());
		final ListView list = (ListView) ((TabNewsActivity) main.getLocalActivityManager()
				.getCurrentActivity()).getLocalActivityManager().getActivity("activity0")
				.findViewById(R.id.ListView01);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 20;
			}
		});
		StringBuilder screen = new StringBuilder();
		print(main.findViewById(R.id.mainView).getRootView(), screen);
		System.out.println(screen);
	}

	static void print(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
