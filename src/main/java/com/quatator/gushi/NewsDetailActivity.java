/*
 * Article page that works out the article from its intent and binds its title, date and hit count.
 * It loads the server page and comments only when the payment check allows. Paging asks the list's
 * OnNewsPageListener for neighbours by id and index. showArticle updates article, curArticleId and
 * curIndex together, so later paging, sharing and favoriting use the article on screen. Share and
 * pay prompts go into the bottom button panel and are tracked in popupFragment.
 */
package com.quatator.gushi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.quatator.gushi.entity.Article;
import com.quatator.gushi.entity.PageArticle;
import com.quatator.gushi.entity.UserInfo;
import com.quatator.gushi.fragment.BaseFragmentListener;
import com.quatator.gushi.fragment.NewsDetailCommentFragment;
import com.quatator.gushi.fragment.PayPromptFragment;
import com.quatator.gushi.fragment.SharetoFragment;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * 文章页：标题、日期、阅读数，服务器上的正文页面，下方是评论区。
 * 参数："ArticleId"、"Article"（Article.toJson()）、"PullPagingContext"（列表的 toString()）、"CurrentIndex"。
 * 有 PullPagingContext 时通过列表的翻页监听上一篇/下一篇，没有时只显示这一篇。
 */
public class NewsDetailActivity extends FragmentActivity implements View.OnClickListener,
		BaseFragmentListener, SharetoFragment.OnSharetoListener {

	private TextView labTitle;
	private TextView labDate;
	private TextView labHits;
	private WebView webView;
	private View pnlComments;

	/**
	 * Null when only an id arrived and the list could not supply the article. The title then comes
	 * from the loaded page, and no payment check is made.
	 */
	private Article article;
	/**
	 * Drives the page URL, read marking, comments, favorites and paging. Defaults to 0 when the
	 * intent has no id.
	 */
	private int curArticleId;
	private int curIndex;
	private NewsPageActivity.OnNewsPageListener pagingListener;
	private Fragment popupFragment;
	/**
	 * True only while the current article's page has actually been loaded.
	 */
	private boolean pageLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);

		initView();

		curArticleId = getIntent().getIntExtra("ArticleId", 0);
		curIndex = getIntent().getIntExtra("CurrentIndex", 0);
		// Null when the intent has no PullPagingContext or the list has since unregistered, which
		// turns paging off.
		pagingListener = MyApp.findOnNewsPageListener(getIntent().getStringExtra("PullPagingContext"));
		article = Article.parseJson(getIntent().getStringExtra("Article"));
		// A parsed article that has an id takes priority over the ArticleId extra.
		if (article != null && article.ArticleId != null) {
			curArticleId = article.ArticleId;
		} else if (pagingListener != null) {
			article = findCurrentArticle();
		}

		if (pagingListener == null) {
			// 没有列表：只显示这一篇
			findViewById(R.id.left_button).setVisibility(View.GONE);
			findViewById(R.id.right_button).setVisibility(View.GONE);
		}
		bindArticle();
		loadPageIfAllowed();
	}

	private void initView() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnFavorit).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.left_button).setOnClickListener(this);
		findViewById(R.id.right_button).setOnClickListener(this);

		labTitle = (TextView) findViewById(R.id.labTitle);
		labDate = (TextView) findViewById(R.id.labDate);
		labHits = (TextView) findViewById(R.id.labHits);
		pnlComments = findViewById(R.id.content_frame);

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 只有文章编号时，标题取自页面
				if (article == null) {
					labTitle.setText(title);
				}
			}
		});
		// 字号：0 小，1 正常，2 大
		WebSettings.TextSize[] sizes = { WebSettings.TextSize.SMALLER,
				WebSettings.TextSize.NORMAL, WebSettings.TextSize.LARGER };
		// FontMode must be 0, 1 or 2; any other value indexes past the array.
		webView.getSettings().setTextSize(sizes[MyApp.getFontMode()]);
	}

	/**
	 * 列表只传来文章编号时，从翻页监听取回当前文章：上一篇的下一篇，没有上一篇时取下一篇的上一篇。
	 */
	private Article findCurrentArticle() {
		// Example: opened at index 5, onPrevArticle gives index 4, and onNextArticle from there
		// gives index 5 again. At index 0, with no previous article, it steps forward to 1 and
		// back. The id check rejects the result if the list no longer has this article at that
		// position.
		PageArticle cur = null;
		PageArticle prev = pagingListener.onPrevArticle(curArticleId, curIndex);
		if (prev != null) {
			cur = pagingListener.onNextArticle(prev.article.ArticleId, prev.index);
		} else {
			PageArticle next = pagingListener.onNextArticle(curArticleId, curIndex);
			if (next != null) {
				cur = pagingListener.onPrevArticle(next.article.ArticleId, next.index);
			}
		}
		if (cur != null && cur.article.ArticleId.intValue() == curArticleId) {
			return cur.article;
		}
		return null;
	}

	private void bindArticle() {
		// Date and hits are hidden when there is no article. The title is left for onReceivedTitle
		// to fill in.
		int shown = article != null ? View.VISIBLE : View.GONE;
		labDate.setVisibility(shown);
		labHits.setVisibility(shown);
		if (article == null) {
			return;
		}
		labTitle.setText(article.Title);
		if (article.Pubtime != null) {
			labDate.setText(StringUtils.formatDateTime(article.Pubtime, "yyyy-MM-dd HH:mm"));
		} else {
			labDate.setText("");
		}
		labHits.setText(getString(R.string.news_hits,
				article.Hits != null ? StringUtils.formatBigInt(article.Hits) : "0"));
	}

	/* 加载正文页面，标记已读，显示评论 */
	private void loadPage() {
		// Marking the article read here makes later checkMoney calls let it through without a coin
		// check.
		webView.loadUrl(MyApp.getWebServerHost() + "/?p=" + curArticleId);
		MyApp.setArticleReaded(curArticleId);
		pageLoaded = true;

		pnlComments.setVisibility(View.VISIBLE);
		NewsDetailCommentFragment comments = new NewsDetailCommentFragment();
		Bundle args = new Bundle();
		args.putInt("ArticleId", curArticleId);
		args.putString("Title", article != null ? article.Title : labTitle.getText().toString());
		comments.setArguments(args);
		// replace removes the previous article's comment fragment when paging.
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, comments).commit();
	}

	/* 翻到另一篇 */
	private void showArticle(PageArticle page) {
		article = page.article;
		curArticleId = article.ArticleId;
		curIndex = page.index;
		bindArticle();
		loadPageIfAllowed();
	}

	/* 付费文章不满足条件时只显示标题和提示，不加载、不标记已读 */
	private void loadPageIfAllowed() {
		// An unknown article carries no price data, so it loads without a check.
		if (article == null || checkMoney(article)) {
			loadPage();
		} else {
			pageLoaded = false;
			// Blanking the WebView stops the previous article's page from staying visible under
			// the new title.
			webView.loadUrl("about:blank");
			pnlComments.setVisibility(View.GONE);
		}
	}

	/**
	 * 与列表相同的付费规则：读过的、包月中的或金币足够的可以阅读；未登录提示登录，金币不足提示充值。
	 */
	private boolean checkMoney(Article item) {
		// Example: a Pay of 3 on an already-read article returns true at once. For a logged-in
		// user with Money 2 and no active month, it shows the pay prompt and returns false.
		if (item.Pay == null || item.Pay <= 0 || MyApp.isArticleReaded(item.ArticleId)) {
			return true;
		}
		UserInfo user = MyApp.getTicket();
		if (user == null) {
			// Confirming closes this page and opens the main screen's right-hand menu, if the main
			// screen still exists.
			Utility.showConfirmDialog(this, getString(R.string.user_please_loginvip),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
							if (MyApp.getMainActivity() != null) {
								MyApp.getMainActivity().showRightMenu();
							}
						}
					}, null);
			return false;
		}
		// An unexpired monthly end date allows reading no matter how many coins the user has.
		if (user.MonthlyEnd != null && user.MonthlyEnd.getTime() > System.currentTimeMillis()) {
			return true;
		}
		if (user.Money == null || user.Money < item.Pay) {
			showPopup(PayPromptFragment.newInstance(item.ArticleId, this));
			return false;
		}
		return true;
	}

	private void nextArticle() {
		// Runs only with paging enabled, because the paging buttons are hidden when pagingListener
		// is null.
		PageArticle page = pagingListener.onNextArticle(curArticleId, curIndex);
		if (page != null) {
			showArticle(page);
		} else if (pagingListener.onHasNextPage(curArticleId)) {
			// 已到列表末尾：让列表加载下一页，取其第一篇
			Utility.showToast(this, R.string.news_hasnextpage, Toast.LENGTH_SHORT);
			pagingListener.onNextPage(curArticleId, new NewsPageActivity.OnNextPageLoadedListener() {
				@Override
				public void onNextPageLoaded(PageArticle pageArticle) {
					// The next page loads asynchronously, so this activity may have closed in the
					// meantime.
					if (isFinishing()) {
						return;
					}
					if (pageArticle != null) {
						showArticle(pageArticle);
					} else {
						Utility.showToast(NewsDetailActivity.this, R.string.news_nohasnextpage,
								Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			Utility.showToast(this, R.string.news_nohasnextpage, Toast.LENGTH_SHORT);
		}
	}

	private void prevArticle() {
		PageArticle page = pagingListener.onPrevArticle(curArticleId, curIndex);
		if (page != null) {
			showArticle(page);
		} else {
			Utility.showToast(this, R.string.news_nohasprevpage, Toast.LENGTH_SHORT);
		}
	}

	/* 收藏 */
	private void submitFavorite() {
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/article_action";
		request.addArgument("articleId", curArticleId);
		if (MyApp.getTicket() != null) {
			request.addArgument("userId", MyApp.getTicket().UserId);
		}
		request.addArgument("action", "favorite");

		// Captured now because paging may change curArticleId before the response arrives.
		final int articleId = curArticleId;
		AsyncTaskRequestAPI task = new AsyncTaskRequestAPI(this);
		task.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
			@Override
			public void OnPostExecute(ResponsePacket response) {
				if (isFinishing()) {
					return;
				}
				// There are three outcomes: an Error object, a body longer than 20 characters, or
				// a short body shown in the success message. Only the last marks the article as a
				// local favorite.
				if (response.Error != null) {
					Utility.showToast(NewsDetailActivity.this, response.Error.Message,
							Toast.LENGTH_LONG);
				} else if (response.ResponseHTML.length() > 20) {// 服务端返回了html错误信息
					Utility.showToast(NewsDetailActivity.this, R.string.alert_NetWorkErr,
							Toast.LENGTH_LONG);
				} else {
					Utility.showToast(NewsDetailActivity.this,
							getString(R.string.news_favorite_success, response.ResponseHTML),
							Toast.LENGTH_SHORT);
					MyApp.setArticleFavorite(articleId);
				}
			}
		});
		task.execute(request);
	}

	/* 分享、付费提示显示在底部的面板里 */
	private void showPopup(Fragment fragment) {
		popupFragment = fragment;
		// Only one popup shows at a time, because each new one replaces whatever is in pnlButtons.
		getSupportFragmentManager().beginTransaction().replace(R.id.pnlButtons, fragment).commit();
	}

	@Override
	public void onFragmentClosed(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		// The tracked popup is cleared only when it is the fragment being closed.
		if (popupFragment == fragment) {
			popupFragment = null;
		}
	}

	@Override
	public void onShareComplete(SHARE_MEDIA platform, SocializeEntity entity) {
		if (popupFragment != null) {
			// Going through onFragmentClosed also clears popupFragment.
			onFragmentClosed(popupFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnFavorit:
			if (pageLoaded) { // 未加载的付费文章不能收藏
				submitFavorite();
			}
			break;
		case R.id.btnShare:
			// Takes the title from the label, so sharing works even when only an id was known.
			showPopup(SharetoFragment.newInstance(curArticleId, labTitle.getText().toString(),
					article != null ? article.SubjectPic : null,
					article != null ? article.Subtitle : null, this));
			break;
		case R.id.left_button:
			prevArticle();
			break;
		case R.id.right_button:
			nextArticle();
			break;
		}
	}
}
