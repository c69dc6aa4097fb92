package com.quatator.gushi;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.gushi.view.MyViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the main screen. It checks the news tab at start with its category strip, hot block and
 * first page, the radio buttons that switch tabs, the left menu that jumps to a category, and
 * sign-in, sign-out and a second sign-in through the user center. Sign-in reads its account from
 * umeng.account system properties, which signOut clears after every test. Every wait goes through
 * AppTestBase.waitFor because lists and accounts load on background threads.
 */
public class MainScreenTest extends AppTestBase {

	@After
	public void signOut() {
		System.clearProperty("umeng.account.qq");
		System.clearProperty("umeng.account.sina");
	}

	static Activity currentTab(TabMainActivity main) {
		// The tab activity that the main screen's LocalActivityManager is showing now.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void startShowsNewsTabWithCategoriesHotBlockAndList() throws Exception {
		TabMainActivity main = startMain(new Intent());
		final ActivityGroup news = (ActivityGroup) currentTab(main);
		assertTrue(news instanceof TabNewsActivity);

		// categories 1 and 4 stay hidden below 31 launches: 5 of the 7 labels
		ViewGroup strip = (ViewGroup) news.findViewById(R.id.ll_main);
		assertEquals(5, strip.getChildCount());
		// The first label's tag is category "2", so pager index 0 is category 2.
		assertEquals("2", strip.getChildAt(0).getTag());

		// Each category page is a child activity named "activity" plus its index in the strip.
		final ListView list = (ListView) news.getLocalActivityManager().getActivity("activity0")
				.findViewById(R.id.ListView01);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than 20 rows means both the hot-block row and the first page have arrived.
				return list.getAdapter() != null && list.getAdapter().getCount() > 20;
			}
		});
		// row 0 is the hot block of 7, then the first page of 20
		assertEquals(7, ((List<?>) list.getAdapter().getItem(0)).size());
		assertEquals(21, list.getAdapter().getCount());

		// each category of the strip shows its hot block and its list
		for (int i = 1; i < strip.getChildCount(); i++) {
			((MyViewPager) news.findViewById(R.id.pager)).setCurrentItem(i);
			final ListView rows = (ListView) news.getLocalActivityManager().getActivity("activity" + i)
					.findViewById(R.id.ListView01);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// More than one row means at least one article beyond the hot block; the other
					// categories are only checked for their hot block of 7.
					return rows.getAdapter() != null && rows.getAdapter().getCount() > 1;
				}
			});
			assertEquals(7, ((List<?>) rows.getAdapter().getItem(0)).size());
		}
	}

	@Test
	public void radioTabsOpenTheirScreens() throws Exception {
		final TabMainActivity main = startMain(new Intent());
		main.findViewById(R.id.radio_covert).performClick();
		assertTrue(currentTab(main) instanceof TabCovertActivity);
		main.findViewById(R.id.radio_setting).performClick();
		assertTrue(currentTab(main) instanceof TabSettingActivity);
		// below 31 launches the ad-wall tab hands over to the game articles
		main.findViewById(R.id.radio_game).performClick();
		// The hand-over to GameTempActivity happens after the tab opens, so it is waited for
		// rather than asserted at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return currentTab(main) instanceof GameTempActivity;
			}
		});
		main.findViewById(R.id.radio_category).performClick();
		assertTrue(currentTab(main) instanceof TabNewsActivity);
	}

	@Test
	public void leftMenuCategoryShowsThatCategory() {
		TabMainActivity main = startMain(new Intent());
		main.findViewById(R.id.radio_setting).performClick();
		// Opened from the settings tab, so the menu click must also switch back to the news tab.
		main.showLeftMenu();
		assertTrue(main.getSlidingMenu().isMenuShowing());

		ViewGroup menus = (ViewGroup) main.findViewById(R.id.pnlLeftMenus);
		menus.getChildAt(2).performClick(); // "3", the second label shown in the strip

		Activity news = currentTab(main);
		assertTrue(news instanceof TabNewsActivity);
		// Label "3" is the second label in the strip, so pager index 1, and the menu closes.
		assertEquals(1, ((MyViewPager) news.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(!main.getSlidingMenu().isMenuShowing());

		main.showLeftMenu(); // again, with the news tab showing
		menus.getChildAt(4).performClick(); // "5", the third label
		// Label "5" is the third label in the strip, so pager index 2.
		assertEquals(2, ((MyViewPager) news.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(!main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void signInShowsEachAccountAndFailedSignInStaysOut() throws Exception {
		final TabMainActivity main = startMain(new Intent());
		final View pnlUserCenter = main.findViewById(R.id.pnlUserCenter);
		final TextView nick = (TextView) main.findViewById(R.id.labUserNick);
		TextView money = (TextView) main.findViewById(R.id.labRemainMoney);

		main.findViewById(R.id.btnLoginQQ).performClick(); // no account set
		// With no account property the click gives no ticket, and the user center stays hidden.
		assertNull(MyApp.getTicket());
		assertEquals(View.GONE, pnlUserCenter.getVisibility());

		System.setProperty("umeng.account.qq", "rich");
		main.findViewById(R.id.btnLoginQQ).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pnlUserCenter.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("富翁", nick.getText().toString());
		assertEquals("10000", money.getText().toString());

		main.findViewById(R.id.btnLogout).performClick();
		// Sign-out asks for confirmation; the positive button confirms, and the idle runs what the
		// click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(MyApp.getTicket());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pnlNoLogin).getVisibility());

		// A second sign-in, through Sina as seed user "vip", shows the VIP panel and a zero
		// balance.
		System.setProperty("umeng.account.sina", "vip");
		main.findViewById(R.id.btnLoginSina).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "包月读者".equals(nick.getText().toString());
			}
		});
		assertEquals("0", money.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.pnlIsVip).getVisibility());
	}
}
