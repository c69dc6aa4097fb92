/*
 * Tests the app wall, both on the game tab and on the screen reached through the monthly plan,
 * against an ad server stub whose address goes into ADWALL_BASE_URL for the whole class. Both
 * screens must page by pull-up, stop after a short page and reset on pull-down. A download must
 * open the package installer and add points only once the package is installed. An unreachable
 * server must show the empty panel and reach the points listener as a failure. Tests that point
 * ADWALL_BASE_URL at a stopped server restore it in finally so later tests see the live stub.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.gushi.view.PullToRefreshView;
import com.zenterel.AdType;
import com.zenterel.DevInit;
import com.zenterel.OnAddPointsListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubs.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app wall: the game tab and AppwallActivity against the ad server stand-in. */
public class AppwallTest extends AppTestBase {
	/**
	 * Shared by every test; points reads balances from it directly.
	 */
	private static AdServer ads;
	/**
	 * Set by gameTab and freeWall; signIn and the later clicks go through it.
	 */
	private TabMainActivity main;

	@BeforeClass
	public static void startAds() throws Exception {
		ads = AdServer.start(0);
		System.setProperty("ADWALL_BASE_URL", ads.url());
	}

	@AfterClass
	public static void stopAds() {
		ads.stop();
		System.clearProperty("ADWALL_BASE_URL");
	}

	@After
	public void signOut() {
		// Clears the ticket and the QQ account so the next test starts signed out.
		MyApp.setTicket(null);
		System.clearProperty("umeng.account.qq");
	}

	/** The game tab of the started app after more than 30 launches. */
	private TabAppwallActivity gameTab() {
		main = startMain(new Intent());
		// The count is written after the main screen is up and before the game tab is clicked. 31
		// takes the tab past the launch threshold below which it hands over to the game articles,
		// as MainScreenTest shows.
		RuntimeEnvironment.getApplication().getSharedPreferences("gushi", 0).edit().putInt("LaunchCount", 31).commit();
		main.findViewById(R.id.radio_game).performClick();
		// The tab activity is held by the main screen's LocalActivityManager under this id.
		return (TabAppwallActivity) main.getLocalActivityManager().getActivity("TabAppwallActivity");
	}

	private void signIn() throws Exception {
		// The stubbed QQ sign-in takes its account name from this property; "rich" is a seed user
		// of the news server.
		System.setProperty("umeng.account.qq", "rich");
		main.findViewById(R.id.btnLoginQQ).performClick();
		// The ticket is set only once the background sign-in has answered.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApp.getTicket() != null;
			}
		});
	}

	/** User center, btnMonthly, then the monthly-plan screen's free button. */
	private AppwallActivity freeWall() throws Exception {
		main = startMain(new Intent());
		signIn();
		main.findViewById(R.id.btnMonthly).performClick();
		// follow fails unless the activity started last is of exactly this class.
		PayMonthlyActivity pay = follow(main, PayMonthlyActivity.class);
		pay.findViewById(R.id.btnFree).performClick();
		return follow(pay, AppwallActivity.class);
	}

	private static Callable<Boolean> toastIs(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int i) {
		// Builds a fresh row view from the adapter, so it reflects the data even when that row is
		// not on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** Pull-up until the short page and the end toast, then pull-down back to page 1. */
	private static void pagesAndRefreshes(Activity wall) throws Exception {
		ListView list = (ListView) wall.findViewById(R.id.ListView01);
		PullToRefreshView pull = (PullToRefreshView) wall.findViewById(R.id.main_pull_refresh_view);
		PullToRefreshView.OnFooterRefreshListener up = (PullToRefreshView.OnFooterRefreshListener) wall;
		// The first page has 20 rows. One pull-up adds 5 more, which is short of a page, so 25 is
		// the total, and the pull-up after that only shows the end toast.
		waitFor(rows(list, 20));
		assertEquals("小游戏01", text(row(list, 0), R.id.labName));
		assertEquals("+10金币", text(row(list, 0), R.id.labScore));
		up.onFooterRefresh(pull);
		waitFor(rows(list, 25));
		assertEquals("小游戏25", text(row(list, 24), R.id.labName));
		// Pull-up is still on after the 5-row page; only the following load, which brings nothing,
		// turns it off.
		assertTrue(pull.isEnableFooterRefresh());
		up.onFooterRefresh(pull);
		waitFor(toastIs(wall.getString(R.string.game_list_over)));
		assertEquals(25, list.getAdapter().getCount());
		assertFalse(pull.isEnableFooterRefresh());
		// Pull-down reloads page 1, replacing the 25 rows with 20 and turning pull-up back on.
		pull.headerRefreshing(true);
		waitFor(rows(list, 20));
		assertTrue(pull.isEnableFooterRefresh());
	}

	@Test
	public void gameTabPagesAndRefreshes() throws Exception {
		pagesAndRefreshes(gameTab());
	}

	@Test
	public void monthlyPlanFreeButtonOpensTheWall() throws Exception {
		pagesAndRefreshes(freeWall());
	}

	@Test
	public void downloadedAdIsActivatedOnceInstalled() throws Exception {
		final TabAppwallActivity wall = gameTab();
		signIn();
		ListView list = (ListView) wall.findViewById(R.id.ListView01);
		waitFor(rows(list, 20));
		row(list, 0).findViewById(R.id.btnDownload).performClick();
		// A one-element array lets the anonymous Callable hand the intent out of the wait.
		final Intent[] install = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Assigns while testing, so the intent that ends the wait is the one kept.
				return (install[0] = shadowOf((Activity) wall).getNextStartedActivity()) != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file behind the installer intent's URI holds the stub's text for this package, which
		// shows the download went through.
		assertEquals("stand-in package stubs.adwall.app01.apk",
				new String(Files.readAllBytes(Paths.get(install[0].getData().getPath())), "UTF-8"));
		// 安装之前不算激活
		Thread.sleep(300);
		// The sleep and idle give any early activation time to show, so its absence is meaningful.
		shadowOf(Looper.getMainLooper()).idle();
		String activated = "已经激活：小游戏01";
		assertNotEquals(activated, ShadowToast.getTextOfLatestToast());
		// The balance for user id 1 is still 0 before the install.
		assertEquals("0", points("1"));

		// Registering the package and broadcasting PACKAGE_ADDED is what triggers the activation.
		install(wall, "stubs.adwall.app01");
		waitFor(toastIs(activated));
		// Row 0 now offers Run instead of Download, while row 1 still offers Download.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btnRun).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnDownload).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.btnDownload).getVisibility());
		// The installed ad moves the balance for user id 1 from 0 to 2.
		assertEquals("2", points("1"));
	}

	/** The host installs the package and says so. */
	private static void install(Activity wall, String pack) {
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(wall.getPackageManager()).installPackage(info);
		// Besides registering the package with Robolectric's package manager, the test sends the
		// PACKAGE_ADDED broadcast with a package: URI itself.
		wall.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pack)));
	}

	@Test
	public void addPointsFailureReachesTheListener() throws Exception {
		final TabAppwallActivity wall = gameTab();
		waitFor(rows((ListView) wall.findViewById(R.id.ListView01), 20));
		final String[] failed = new String[1];
		// Starting and then stopping a stub gives an address with nothing listening on it.
		AdServer dead = AdServer.start(0);
		dead.stop();
		// Switched only after the list has loaded from the live stub, so only the later points
		// request meets the dead address.
		System.setProperty("ADWALL_BASE_URL", dead.url());
		try {
			// Starts a download by ad name, bypassing the list, with a listener that records only
			// the failure reason.
			DevInit.download(wall, "小游戏02", AdType.ADLIST, new OnAddPointsListener() {
				public void addPointsFailed(String reason) {
					failed[0] = reason;
				}
				public void addPointsSucceeded(String name, String pack, int number) {
				}
			});
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf((Activity) wall).getNextStartedActivity() != null;
				}
			});
			// Installing the package triggers the points request, which fails against the stopped
			// server.
			install(wall, "stubs.adwall.app02");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return failed[0] != null;
				}
			});
		} finally {
			System.setProperty("ADWALL_BASE_URL", ads.url());
		}
	}

	/** The balance the ad server holds for a user id. */
	private static String points(String user) throws Exception {
		// Queries the stub directly rather than going through the app.
		InputStream in = new URL(ads.url() + "api/points/query.php?user_id=" + user).openStream();
		return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("user_account");
	}

	@Test
	public void stoppedServerShowsEmptyPanelThenGameTemp() throws Exception {
		AdServer dead = AdServer.start(0);
		dead.stop();
		// Set before either screen is created, so the very first list request fails.
		System.setProperty("ADWALL_BASE_URL", dead.url());
		try {
			final AppwallActivity wall = freeWall();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return wall.findViewById(R.id.pnlEmpty).getVisibility() == View.VISIBLE;
				}
			});
			// gameTab builds a fresh main screen, which replaces main.
			final TabAppwallActivity tab = gameTab();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return tab.findViewById(R.id.pnlEmpty).getVisibility() == View.VISIBLE;
				}
			});
			// 再次进入游戏标签页时换成游戏资讯
			main.findViewById(R.id.radio_category).performClick();
			main.findViewById(R.id.radio_game).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return main.getLocalActivityManager().getCurrentActivity() instanceof GameTempActivity;
				}
			});
		} finally {
			// Restores the live stub for the tests that follow.
			System.setProperty("ADWALL_BASE_URL", ads.url());
		}
	}
}
