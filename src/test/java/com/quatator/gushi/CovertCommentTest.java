/*
 * Drives the covert tab of the started app against the news server stub, usually signed in as the
 * seed user "poor". It covers writing comments and replying to them, paging the comment and
 * favourite lists, refusing comments that are empty, only a reply tag or too short, posting
 * readers' articles with and without a photo, and the like and share counts. Screens open the way
 * the host would open them, by taking the next started intent from the application and building
 * that activity. Results are awaited with waitFor because every request runs on a background
 * thread.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quatator.gushi.view.PullToRefreshView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments, favourites and readers' posts, from the started app on the covert tab. */
public class CovertCommentTest extends AppTestBase {
	/**
	 * Set by startCovert; row and userCenter read these fields.
	 */
	private TabMainActivity main;
	private TabCovertActivity covert;
	private ListView list;

	@Test
	public void commentsShowInEachArticleListAndInMine() throws Exception {
		startCovert(true);
		String[] texts = { "老槐树还在吗，写得真好", "我也想起了家乡的小河" };
		// Kept outside the loop so the second article's comment list can be clicked afterwards.
		CommentListActivity comments = null;
		for (int row = 0; row < 2; row++) {
			row(row).findViewById(R.id.btnComment).performClick();
			// next takes intents from the application's queue in start order, so each screen must
			// be taken before the following one is started.
			comments = next(CommentListActivity.class);
			comments.findViewById(R.id.btnWrite).performClick();
			CommentActivity write = next(CommentActivity.class);
			((EditText) write.findViewById(R.id.txtComment)).setText(texts[row]);
			write.findViewById(R.id.btnSubmit).performClick();
			// The write screen finishes once the server accepts the comment, and a new comment
			// list is then started, which is why next is called again.
			waitFor(finishing(write));
			comments = next(CommentListActivity.class);
			waitShows(comments, texts[row]);
		}
		// 点一条评论即回复它的作者
		ListView items = (ListView) comments.findViewById(R.id.ListView01);
		// Clicking the first comment starts a write screen already filled with "@", the author's
		// name and a space.
		items.performItemClick(items.getChildAt(0), 0, 0);
		assertEquals("@穷书生 ", ((TextView) next(CommentActivity.class).findViewById(R.id.txtComment)).getText().toString());
		userCenter(R.id.btnComment).performClick();
		UserCommentListActivity mine = next(UserCommentListActivity.class);
		waitShows(mine, texts[0]);
		// Comments on two different articles both appear in the user's own list.
		assertTrue(shows(mine.getWindow().getDecorView(), texts[1]));
	}

	@Test
	public void commentListsPageOnAfterAFullRefresh() throws Exception {
		startCovert(true);
		userCenter(R.id.btnComment).performClick();
		UserCommentListActivity mine = next(UserCommentListActivity.class);
		row(0).findViewById(R.id.btnComment).performClick();
		CommentListActivity comments = next(CommentListActivity.class);
		Activity[] screens = { mine, comments };
		for (Activity screen : screens) {
			// Both screens start with a first page shorter than 20 from the seed data, so pull-up
			// is off on each.
			waitFor(footerOff(screen)); // a short first page
		}
		// 0 is the default when the extra is missing.
		int articleId = comments.getIntent().getIntExtra("ArticleId", 0);
		for (int i = 0; i < 21; i++) {
			// 21 comments by user 2 on this article push both lists beyond one page of 20.
			api("post_comment&userId=2&articleId=" + articleId + "&comment=comment" + i);
		}
		// The expected totals are read from the server, so they include the seed comments.
		refreshesFullThenPages(mine, count("comment_list&userId=2"));
		refreshesFullThenPages(comments, count("comment_list&articleId=" + articleId));
	}

	@Test
	public void emptyOrShortCommentIsRefused() throws Exception {
		// Built directly with an article id and an "At" extra, as a reply to "富翁".
		CommentActivity write = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("ArticleId", 170).putExtra("At", "富翁")).setup().get();
		EditText text = (EditText) write.findViewById(R.id.txtComment);
		// Empty text and the bare "@富翁 " prefix count as missing, while two characters or the
		// prefix plus five count as too short. Each is refused before any request, so the progress
		// bar stays hidden and the screen stays open.
		String[] refused = { "", "@富翁 ", "好看", "@富翁 赞赞赞赞赞" };
		int[] toasts = { R.string.news_comment_miss, R.string.news_comment_miss, R.string.news_comment_ugly,
				R.string.news_comment_ugly };
		for (int i = 0; i < refused.length; i++) {
			text.setText(refused[i]);
			write.findViewById(R.id.btnSubmit).performClick();
			assertEquals(write.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, write.findViewById(R.id.progHeader).getVisibility());
		}
		assertFalse(write.isFinishing());
	}

	@Test
	public void favouritingTwoArticlesListsBothInMine() throws Exception {
		startCovert(true);
		String[] titles = new String[2];
		for (int row = 0; row < 2; row++) {
			titles[row] = ((TextView) row(row).findViewById(R.id.labTitle)).getText().toString();
			// final so the Callable can read it; the button turns disabled once the favourite is
			// saved.
			final View favorite = row(row).findViewById(R.id.btnFavorit);
			favorite.performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !favorite.isEnabled();
				}
			});
		}
		userCenter(R.id.btnFavorit).performClick();
		UserFavoriteListActivity mine = next(UserFavoriteListActivity.class);
		// The list title is formatted with the count, 2 here.
		waitShows(mine, mine.getString(R.string.user_favorite_list_title, 2));
		assertTrue(shows(mine.getWindow().getDecorView(), titles[0]));
		assertTrue(shows(mine.getWindow().getDecorView(), titles[1]));
		// Two favourites are less than a page, so pull-up is off.
		assertTrue(footerOff(mine).call());
		for (int id = 101; id <= 120; id++) {
			// 20 more favourites for user 2 make 22 in all: a full page of 20 plus 2.
			api("article_action&action=favorite&userId=2&articleId=" + id);
		}
		refreshesFullThenPages(mine, 22);
	}

	@Test
	public void postsWithAndWithoutPhotoTopTheListAndShortTitleIsRefused() throws Exception {
		startCovert(true);
		// A 1200 by 1000 JPEG written to the cache dir is what the gallery hands back below.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		BufferedImage image = new BufferedImage(1200, 1000, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(image, "jpg", photo);
		// Thirty NUL characters, each replaced by a six-character phrase, make a 180-character
		// body.
		String body = new String(new char[30]).replace("\0", "夏天的傍晚，");
		String[] titles = { "有照片的投稿", "没有照片的投稿" };
		for (int i = 0; i < 2; i++) {
			covert.findViewById(R.id.btnWrite).performClick();
			// The tab starts the post screen for a result; the request code is kept so the result
			// can be handed back.
			ShadowActivity.IntentForResult asked = shadowOf(covert).getNextStartedActivityForResult();
			PostCovertActivity post = Robolectric.buildActivity(PostCovertActivity.class, asked.intent).setup().get();
			((EditText) post.findViewById(R.id.txtComment)).setText(body);
			((EditText) post.findViewById(R.id.txtTitle)).setText("太短");
			// A two-character title is refused with a toast and no request, so the progress bar
			// stays hidden.
			post.findViewById(R.id.btnSubmit).performClick();
			assertEquals(post.getString(R.string.covert_miss_title), ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, post.findViewById(R.id.progHeader).getVisibility());
			((EditText) post.findViewById(R.id.txtTitle)).setText(titles[i]);
			if (i == 0) {
				// 图库返回一张照片
				post.findViewById(R.id.btnPhoto).performClick();
				// Answers the gallery intent that the post screen started, returning the photo's
				// file URI.
				shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivity(), Activity.RESULT_OK,
						new Intent().setData(Uri.fromFile(photo)));
				assertEquals(View.VISIBLE, post.findViewById(R.id.imgPhoto).getVisibility());
			}
			post.findViewById(R.id.btnSubmit).performClick();
			waitFor(finishing(post));
			// 宿主把结果交回发起请求的标签页
			covert.onActivityResult(asked.requestCode, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
			// The new post must reach the list before its row can be checked.
			waitShows(covert, titles[i]);
			// Each new post becomes the first row.
			assertEquals(titles[i], ((TextView) row(0).findViewById(R.id.labTitle)).getText().toString());
		}
		// After both posts, row 0 is the newer post without a photo and shows no picture, while
		// row 1 is the photo post.
		assertEquals(View.GONE, row(0).findViewById(R.id.imgPic).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgPic).getVisibility());
	}

	@Test
	public void goodAndShareShowTheServersNewCounts() throws Exception {
		// No sign-in here: the like and share counts still change.
		startCovert(false);
		int[] buttons = { R.id.btnGood, R.id.btnShare };
		for (int id : buttons) {
			final TextView button = (TextView) row(0).findViewById(id);
			// The expected text is the shown count plus one, so 12 becomes 13.
			final String count = String.valueOf(Integer.parseInt(button.getText().toString()) + 1);
			button.performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return count.equals(button.getText().toString());
				}
			});
		}
		// a reply that is no count is a network error, and the count stays
		final TextView good = (TextView) row(0).findViewById(R.id.btnGood);
		String before = good.getText().toString();
		// The next article_action request is answered once with "ok", which is not a number.
		server.answerOnce("article_action", "ok");
		good.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return good.getContext().getString(R.string.alert_NetWorkErr).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(before, good.getText().toString());
	}

	/** The started app on the covert tab, signed in through the user center as the seed user "poor". */
	private void startCovert(boolean signIn) throws Exception {
		// The Tab extra opens the main screen directly on the covert tab.
		main = startMain(new Intent().putExtra("Tab", TabCovertActivity.class));
		if (signIn) {
			System.setProperty("umeng.account.qq", "poor");
			userCenter(R.id.btnLoginQQ).performClick();
			// Cleared before the ticket arrives, so the account is read by the click itself.
			System.clearProperty("umeng.account.qq");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return MyApp.getTicket() != null;
				}
			});
		}
		covert = (TabCovertActivity) main.getLocalActivityManager().getActivity("TabCovertActivity");
		list = (ListView) covert.findViewById(R.id.ListView01);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for enough children on screen for row(0) and row(1) after the header.
				return list.getChildCount() > 2;
			}
		});
	}

	/** Pull-down gives a full first page with pull-up on again; pull-up then brings the rest. */
	private static void refreshesFullThenPages(Activity screen, int total) throws Exception {
		PullToRefreshView pull = (PullToRefreshView) screen.findViewById(R.id.main_pull_refresh_view);
		ListView rows = (ListView) screen.findViewById(R.id.ListView01);
		// Pull-down must give exactly 20 rows and turn pull-up back on; a single pull-up must then
		// bring the list to the given total.
		pull.headerRefreshing(true);
		waitFor(rows(rows, 20));
		assertTrue(pull.isEnableFooterRefresh());
		((PullToRefreshView.OnFooterRefreshListener) screen).onFooterRefresh(pull);
		waitFor(rows(rows, total));
	}

	private static Callable<Boolean> footerOff(final Activity screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return !((PullToRefreshView) screen.findViewById(R.id.main_pull_refresh_view)).isEnableFooterRefresh();
			}
		};
	}

	private static int count(String query) throws Exception {
		return new JSONObject(api(query)).getInt("count");
	}

	private View userCenter(int id) {
		// The user center is the sliding menu's third child.
		return main.getSlidingMenu().getChildAt(2).findViewById(id);
	}

	/** A covert row on screen, after the list header. */
	private View row(int position) {
		// The ListView has children only for visible rows, so the position skips the header views
		// and subtracts the first visible position; with one header and the first visible position
		// at 0, position 1 is child 2.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	private static <T extends Activity> T next(Class<T> cls) {
		// Reads the application's queue, so it also sees starts made from activities nested inside
		// the main screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	private static void waitShows(final Activity activity, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shows(activity.getWindow().getDecorView(), text);
			}
		});
	}

	/** Whether a TextView on screen under v holds the text. */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView) {
			// Only views actually on screen count, and contains also matches text inside a longer
			// string such as a formatted title.
			return v.isShown() && ((TextView) v).getText().toString().contains(text);
		}
		if (v instanceof ViewGroup) {
			// Depth-first search that stops at the first match.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
