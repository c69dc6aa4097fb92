/*
 * Tests reading news against the news server stub. It covers category 2's list, with its hot block
 * of seven and pages of 20; offline mode, which shows only what a first load saved; the offline
 * offer when the server is down at start; the article page with its font zoom, read marking and
 * prev/next walk across the hot block and the list; the prompts for paid articles; and the game
 * article lists. Most tests begin with openNews, which leaves page, list and pull on category 2's
 * first page, and reset clears the ticket and offline mode after each test.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.gushi.view.PullToRefreshView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.NewsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news lists, the article page with its paging, and the paid-article prompts. */
public class NewsReadingTest extends AppTestBase {
	/**
	 * Set by openNews or by the game-list test; tap, title and the paging calls use these fields.
	 */
	private NewsPageActivity page;
	private ListView list;
	private PullToRefreshView pull;

	@After
	public void reset() {
		MyApp.setTicket(null);
		MyApp.setOfflineMode(false);
	}

	@Test
	public void pullUpLoadsNextPageUntilTheEndAndPullDownReloads() throws Exception {
		openNews();
		// Row 0 is the hot block, so article rows start at 1.
		View hot = list.getAdapter().getView(0, null, list);
		assertEquals("老鼠嫁女", text(hot, R.id.labTitle1));
		assertEquals("牛郎织女", text(hot, R.id.labTitle7));
		assertEquals("渔童", title(1));

		page.onFooterRefresh(pull);
		waitFor(rows(list, 26)); // the short second page (5)
		assertEquals("八仙过海", title(25));
		page.onFooterRefresh(pull);
		// The third pull-up finds nothing, turns pull-up off and shows the end toast.
		waitFor(footerOff(pull));
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());

		pull.headerRefreshing(true);
		// Pull-down reloads the hot block and the first page, back to 21 rows, and turns pull-up
		// on again.
		waitFor(rows(list, 21));
		assertTrue(pull.isEnableFooterRefresh());
	}

	@Test
	public void offlineModeShowsOnlyWhatWasSaved() throws Exception {
		openNews(); // saves the hot block and the first page
		final View waiting = page.findViewById(R.id.pnlWaiting);
		// Offline mode reloads from what openNews saved, the same 21 rows, with the waiting panel
		// hidden.
		page.findViewById(R.id.btnOffline).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return waiting.getVisibility() == View.GONE && list.getAdapter().getCount() == 21;
			}
		});
		page.onFooterRefresh(pull); // the second page was never saved
		waitFor(footerOff(pull));
		assertEquals(21, list.getAdapter().getCount());
	}

	@Test
	public void serverDownAtStartOffersTheSavedArticles() throws Exception {
		// Starting and then stopping a stub gives an address with nothing listening on it.
		NewsServer down = NewsServer.start(0);
		down.stop();
		// the app read its SERVER_HOST setting when the host created it
		ReflectionHelpers.setStaticField(MyApp.class, "webServerHost", down.url());
		TabMainActivity main = startMain(new Intent());
		ActivityGroup news = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		final Activity first = news.getLocalActivityManager().getActivity("activity0");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.findViewById(R.id.pnlWaiting).getVisibility() == View.GONE;
			}
		});
		// With no list from the server, the page offers offline reading of the saved articles.
		assertEquals(View.VISIBLE, first.findViewById(R.id.pnlOffline).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.btnOffline).getVisibility());
	}

	@Test
	public void tappingAnArticleOpensItsPageAtTheFontSizeAndMarksItRead() throws Exception {
		// Font mode 2 must give a text zoom of 150.
		MyApp.setFontMode(2);
		openNews();
		NewsDetailActivity detail = tap(1);
		assertEquals("渔童", text(detail, R.id.labTitle));
		assertEquals("38阅读", text(detail, R.id.labHits));
		WebView web = (WebView) detail.findViewById(R.id.webView);
		// The page loads the article's URL on the server, id 134 here.
		assertEquals(server.url() + "/?p=134", shadowOf(web).getLastLoadedUrl());
		assertEquals(150, web.getSettings().getTextZoom());
		assertTrue(MyApp.isArticleReaded(134));
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.labNewsTitle);
		// Rows for read articles are greyed to rgb 136,136,136 when the adapter rebuilds them.
		assertEquals(Color.rgb(136, 136, 136), row.getCurrentTextColor());
	}

	@Test
	public void nextAndPrevWalkFromTheHotBlockIntoTheListAndANewPage() throws Exception {
		openNews();
		// a tap in the hot row between its pictures opens nothing
		long t = SystemClock.uptimeMillis();
		// A tap at (1,1) lands in the hot row but on no picture, and must start nothing.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started(page));
		// nor does Enter on the hot row picked with the keys
		list.requestFocus();
		// Selecting the hot row and pressing Enter must not open it either.
		list.setSelection(0);
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(started(page));
		// Picture 7 of the hot block opens its article, 牛郎织女.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgBorder7).performClick();
		NewsDetailActivity detail = follow(page, NewsDetailActivity.class);
		assertEquals("牛郎织女", text(detail, R.id.labTitle));
		// Next from the last hot article goes to the first list row, 渔童. Two steps back pass 牛郎织女
		// and land on the hot article before it.
		click(detail, R.id.right_button);
		assertEquals("渔童", text(detail, R.id.labTitle));
		click(detail, R.id.left_button);
		click(detail, R.id.left_button);
		assertEquals("孟姜女哭长城", text(detail, R.id.labTitle));

		// Row 20 is the last row of the first page.
		detail = tap(20); // the last article loaded
		assertEquals("年兽的传说", text(detail, R.id.labTitle));
		// Next past the last loaded row makes the list load its second page, 26 rows in all, and
		// shows article id 114.
		click(detail, R.id.right_button);
		waitShows(detail, "灶王爷的来历");
		assertEquals(26, list.getAdapter().getCount());
		assertEquals(server.url() + "/?p=114", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void paidArticleAsksToSignInOrToPay() throws Exception {
		openNews();
		// Without a ticket, a paid article asks the reader to sign in and starts nothing.
		list.performItemClick(null, 2, 2); // 一幅壮锦, 300 coins
		assertEquals("付费内容需要登录后阅读，现在登录吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(started(page));

		// With too few coins the prompt is a PayPromptDialog; its earn button opens the app wall
		// and dismisses the prompt.
		MyApp.setTicket(user("qq", "poor")); // 100 coins
		list.performItemClick(null, 2, 2);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof PayPromptDialog);
		prompt.findViewById(R.id.btnEarn).performClick();
		assertEquals(AppwallActivity.class.getName(), started(page).getComponent().getClassName());
		assertFalse(prompt.isShowing());

		// stepping into it from the article page gives the pay panel instead of the page
		NewsDetailActivity detail = tap(1);
		// Next from row 1 reaches the paid row 2.
		click(detail, R.id.right_button);
		assertEquals("一幅壮锦", text(detail, R.id.labTitle));
		// The pay panel replaces the article, so the share button is absent and the article is not
		// marked read.
		assertNull(detail.findViewById(R.id.btnWeixin));
		assertFalse(MyApp.isArticleReaded(133));
		click(detail, R.id.btnFavorit); // not loaded: no favourite
		// Paying starts PayActivity and removes the pay button.
		click(detail, R.id.btnPay);
		assertEquals(PayActivity.class.getName(), started(detail).getComponent().getClassName());
		assertNull(detail.findViewById(R.id.btnPay));

		// Back on article 134, a favourite reaches the server, so the favourite list for user id 2
		// then holds 134 alone.
		click(detail, R.id.left_button);
		click(detail, R.id.btnFavorit);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return favorites(2).contains("\"count\":1");
			}
		});
		assertTrue(favorites(2).contains("\"ArticleId\":134"));
	}

	@Test
	public void gameListsOpenTheirArticles() throws Exception {
		// The Tab extra opens GameTempActivity directly; its list has six rows and pull-up is off.
		TabMainActivity main = startMain(new Intent().putExtra("Tab", GameTempActivity.class));
		Activity temp = main.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) temp.findViewById(R.id.ListView01);
		waitFor(rows(rows, 6));
		assertFalse(((PullToRefreshView) temp.findViewById(R.id.main_pull_refresh_view)).isEnableFooterRefresh());
		rows.performItemClick(null, 0, 0);
		NewsDetailActivity detail = follow(temp, NewsDetailActivity.class);
		assertEquals("每日任务一览", text(detail, R.id.labTitle));
		// An article opened from this list has no next button.
		assertEquals(View.GONE, detail.findViewById(R.id.right_button).getVisibility());

		// The game news page for category 14 has 7 rows, and its row 1 is the same article as row
		// 0 of the game list.
		main = startMain(new Intent().putExtra("Tab", GameNewsPageActivity.class).putExtra("CategoryId", "14"));
		page = (NewsPageActivity) main.getLocalActivityManager().getCurrentActivity();
		list = (ListView) page.findViewById(R.id.ListView01);
		waitFor(rows(list, 7));
		detail = tap(1);
		assertEquals("每日任务一览", text(detail, R.id.labTitle));
		assertEquals(server.url() + "/?p=162", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void gameListRetriesAfterAFailedLoadAndPagesAgainAfterAFullRefresh() throws Exception {
		// The first list request gets an HTML error page instead of data.
		server.answerOnce("category_article_list", "<html>502 Bad Gateway</html>");
		TabMainActivity main = startMain(new Intent().putExtra("Tab", GameTempActivity.class));
		final Activity temp = main.getLocalActivityManager().getCurrentActivity();
		ListView rows = (ListView) temp.findViewById(R.id.ListView01);
		PullToRefreshView view = (PullToRefreshView) temp.findViewById(R.id.main_pull_refresh_view);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return temp.findViewById(R.id.pnlWaiting).getVisibility() == View.GONE;
			}
		});
		// After the failed load the pull view stays visible, so a pull-down can retry.
		assertEquals(View.VISIBLE, view.getVisibility());
		view.headerRefreshing(true);
		// The retry gets the six game rows; that is fewer than 20, so pull-up stays off.
		waitFor(rows(rows, 6));
		assertFalse(view.isEnableFooterRefresh());
		// a later refresh gives a full page (category 2's first one)
		server.answerOnce("category_article_list", api("category_article_list&categoryId=2"));
		view.headerRefreshing(true);
		waitFor(rows(rows, 20));
		// A full page of 20 rows turns pull-up back on.
		assertTrue(view.isEnableFooterRefresh());
	}

	/** The news tab as the app starts, with category 2's hot block and first page loaded. */
	private void openNews() throws Exception {
		TabMainActivity main = startMain(new Intent());
		ActivityGroup news = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		page = (NewsPageActivity) news.getLocalActivityManager().getActivity("activity0");
		list = (ListView) page.findViewById(R.id.ListView01);
		pull = (PullToRefreshView) page.findViewById(R.id.main_pull_refresh_view);
		// 21 rows: the hot block plus a first page of 20.
		waitFor(rows(list, 21));
	}

	private NewsDetailActivity tap(int row) {
		// Clicks with a null view, using the same value for position and id.
		list.performItemClick(null, row, row);
		return follow(page, NewsDetailActivity.class);
	}

	private String title(int row) {
		return text(list.getAdapter().getView(row, null, list), R.id.labNewsTitle);
	}

	private static String text(Object from, int id) {
		// Accepts either an activity or a view to search in.
		View v = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idles the main looper so that whatever the click posted has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent started(Activity from) {
		// Removes and returns the next started intent, or null if there is none.
		return shadowOf(from).getNextStartedActivity();
	}

	private static void waitShows(final Activity a, final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on the title, since a next or previous step may first need a page load.
				return title.equals(text(a, R.id.labTitle));
			}
		});
	}

	private static Callable<Boolean> footerOff(final PullToRefreshView view) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !view.isEnableFooterRefresh();
			}
		};
	}

	private static String favorites(int userId) throws Exception {
		return api("get_favorite_list&userId=" + userId);
	}
}
