/*
 * Shows one news category as a pull-to-refresh list whose row 0 is a block of recommended articles
 * and whose later rows are ordinary articles, paged PAGE_SIZE at a time. First show reads the
 * block and then the first page through AsyncTaskLoadFromCache, which asks the server only when
 * the local store is empty and offline mode is off. A header pull requests the block from the
 * server and, on success, the first ordinary page. Both paths fill the shared `list` behind one
 * ArticleAdapter, and bindList registers with MyApp a navigation listener that detail screens use
 * to step between articles and fetch further pages.
 */
package com.quatator.gushi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quatator.gushi.entity.Article;
import com.quatator.gushi.entity.PageArticle;
import com.quatator.gushi.entity.ResponseError;
import com.quatator.gushi.sqlite.DBArticle;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponseHandler;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.trans.ServerException;
import com.quatator.gushi.trans.TransServer;
import com.quatator.gushi.util.ApiUtils;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;
import com.quatator.gushi.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventListener;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPageActivity extends BaseNewsPage implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, View.OnClickListener {
	/**
	 * Navigation callbacks for a detail screen. In this file's implementation currentIndex is a
	 * row of `list`: 0 means the article is inside the recommended block and is found by id, any
	 * other value is an ordinary row. onHasNextPage ignores startId here.
	 */
	public interface OnNewsPageListener extends EventListener {
		PageArticle onNextArticle(int currentArticleId, int currentIndex);

		PageArticle onPrevArticle(int currentArticleId, int currentIndex);

		boolean onHasNextPage(int startId);

		void onNextPage(int startId, OnNextPageLoadedListener loadedListener);
	}

	/**
	 * Receives the first article of a newly added page together with the row it will occupy, or
	 * null when the load failed or returned nothing.
	 */
	public interface OnNextPageLoadedListener extends EventListener {
		void onNextPageLoaded(PageArticle pageArticle);
	}

	/**
	 * Binds the activity's shared list: row 0 holds a List<Article> for the recommended block,
	 * every later row holds one Article. It keeps the list reference it was built with, so the
	 * loaders mutate that same list and then call notifyDataSetChanged.
	 */
	protected class ArticleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
		private List<Object> list;
		/**
		 * Built once per adapter and reused for every image: no scaling, cached in memory and on
		 * disc.
		 */
		private DisplayImageOptions options;

		public ArticleAdapter(List<Object> list) {
			super();
			inflater = getLayoutInflater();
			this.list = list;
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.NONE)
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Out-of-range positions give null, which the item click handler skips because null is
			// not an Article.
			return position < 0 || position >= list.size() ? null : list
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Only row 0 uses the block layout; every other row uses the single-article layout,
			// matching the two types reported below.
			return position == 0 ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			if (convertView == null) {
				switch (viewType) {
				case 0:
					convertView = inflater.inflate(R.layout.list_item_hotnews,
							null);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.list_item_news,
							null);
					break;
				}
			} else {
				// A recycled view may come from the other layout, so an id unique to each layout
				// (imgPic1 for the block, imgIcon for a single row) is probed and the row is
				// re-inflated when it is missing.
				switch (viewType) {
				case 0:
					if (convertView.findViewById(R.id.imgPic1) == null) {
						convertView = inflater.inflate(
								R.layout.list_item_hotnews, null);
					}
					break;
				case 1:
					if (convertView.findViewById(R.id.imgIcon) == null) {
						convertView = inflater.inflate(R.layout.list_item_news,
								null);
					}
					break;
				}
			}

			switch (viewType) {
			case 0:
				ImageView imgPic1 = (ImageView) convertView
						.findViewById(R.id.imgPic1);
				ImageView imgPic2 = (ImageView) convertView
						.findViewById(R.id.imgPic2);
				ImageView imgPic3 = (ImageView) convertView
						.findViewById(R.id.imgPic3);
				ImageView imgPic4 = (ImageView) convertView
						.findViewById(R.id.imgPic4);
				ImageView imgPic5 = (ImageView) convertView
						.findViewById(R.id.imgPic5);
				ImageView imgPic6 = (ImageView) convertView
						.findViewById(R.id.imgPic6);
				ImageView imgPic7 = (ImageView) convertView
						.findViewById(R.id.imgPic7);

				TextView labTitle1 = (TextView) convertView
						.findViewById(R.id.labTitle1);
				TextView labTitle2 = (TextView) convertView
						.findViewById(R.id.labTitle2);
				TextView labTitle3 = (TextView) convertView
						.findViewById(R.id.labTitle3);
				TextView labTitle4 = (TextView) convertView
						.findViewById(R.id.labTitle4);
				TextView labTitle5 = (TextView) convertView
						.findViewById(R.id.labTitle5);
				TextView labTitle6 = (TextView) convertView
						.findViewById(R.id.labTitle6);
				TextView labTitle7 = (TextView) convertView
						.findViewById(R.id.labTitle7);

				ImageView imgBorder1 = (ImageView) convertView
						.findViewById(R.id.imgBorder1);
				ImageView imgBorder2 = (ImageView) convertView
						.findViewById(R.id.imgBorder2);
				ImageView imgBorder3 = (ImageView) convertView
						.findViewById(R.id.imgBorder3);
				ImageView imgBorder4 = (ImageView) convertView
						.findViewById(R.id.imgBorder4);
				ImageView imgBorder5 = (ImageView) convertView
						.findViewById(R.id.imgBorder5);
				ImageView imgBorder6 = (ImageView) convertView
						.findViewById(R.id.imgBorder6);
				ImageView imgBorder7 = (ImageView) convertView
						.findViewById(R.id.imgBorder7);

				@SuppressWarnings("unchecked")
				List<Article> hotNews = (List<Article>) list.get(position);
				// The seven slots are filled only when the block holds exactly seven articles;
				// with any other count the views keep whatever they already showed.
				if (hotNews.size() == 7) {
					imageLoader.displayImage(hotNews.get(0).SubjectPic,
							imgPic1, options, animateFirstListener);
					imageLoader.displayImage(hotNews.get(1).SubjectPic,
							imgPic2, options, animateFirstListener);
					imageLoader.displayImage(hotNews.get(2).SubjectPic,
							imgPic3, options, animateFirstListener);
					imageLoader.displayImage(hotNews.get(3).SubjectPic,
							imgPic4, options, animateFirstListener);
					imageLoader.displayImage(hotNews.get(4).SubjectPic,
							imgPic5, options, animateFirstListener);
					imageLoader.displayImage(hotNews.get(5).SubjectPic,
							imgPic6, options, animateFirstListener);
					imageLoader.displayImage(hotNews.get(6).SubjectPic,
							imgPic7, options, animateFirstListener);

					labTitle1.setText(hotNews.get(0).Title);
					labTitle2.setText(hotNews.get(1).Title);
					labTitle3.setText(hotNews.get(2).Title);
					labTitle4.setText(hotNews.get(3).Title);
					labTitle5.setText(hotNews.get(4).Title);
					labTitle6.setText(hotNews.get(5).Title);
					labTitle7.setText(hotNews.get(6).Title);

					// Titles 2 to 7 turn grey (136,136,136) once their article is marked read and
					// dark (51,51,51) otherwise; title 1's color is left as the layout sets it.
					if (MyApp.isArticleReaded(hotNews.get(1).ArticleId)) {
						labTitle2.setTextColor(Color.argb(255, 136, 136, 136));
					} else {
						labTitle2.setTextColor(Color.argb(255, 51, 51, 51));
					}
					if (MyApp.isArticleReaded(hotNews.get(2).ArticleId)) {
						labTitle3.setTextColor(Color.argb(255, 136, 136, 136));
					} else {
						labTitle3.setTextColor(Color.argb(255, 51, 51, 51));
					}
					if (MyApp.isArticleReaded(hotNews.get(3).ArticleId)) {
						labTitle4.setTextColor(Color.argb(255, 136, 136, 136));
					} else {
						labTitle4.setTextColor(Color.argb(255, 51, 51, 51));
					}
					if (MyApp.isArticleReaded(hotNews.get(4).ArticleId)) {
						labTitle5.setTextColor(Color.argb(255, 136, 136, 136));
					} else {
						labTitle5.setTextColor(Color.argb(255, 51, 51, 51));
					}
					if (MyApp.isArticleReaded(hotNews.get(5).ArticleId)) {
						labTitle6.setTextColor(Color.argb(255, 136, 136, 136));
					} else {
						labTitle6.setTextColor(Color.argb(255, 51, 51, 51));
					}
					if (MyApp.isArticleReaded(hotNews.get(6).ArticleId)) {
						labTitle7.setTextColor(Color.argb(255, 136, 136, 136));
					} else {
						labTitle7.setTextColor(Color.argb(255, 51, 51, 51));
					}

					// Each border image is tagged with its article; hotNewsClick opens the article
					// it finds in a clicked view's tag.
					imgBorder1.setTag(hotNews.get(0));
					imgBorder2.setTag(hotNews.get(1));
					imgBorder3.setTag(hotNews.get(2));
					imgBorder4.setTag(hotNews.get(3));
					imgBorder5.setTag(hotNews.get(4));
					imgBorder6.setTag(hotNews.get(5));
					imgBorder7.setTag(hotNews.get(6));
				}
				break;
			case 1:
				ImageView imgIcon = (ImageView) convertView
						.findViewById(R.id.imgIcon);
				TextView labTitle = (TextView) convertView
						.findViewById(R.id.labNewsTitle);
				TextView labSubtitle = (TextView) convertView
						.findViewById(R.id.labSubtitle);
				TextView labHits = (TextView) convertView
						.findViewById(R.id.labHits);
				TextView labFlag = (TextView) convertView
						.findViewById(R.id.labFlag);

				Article item = (Article) list.get(position);
				labTitle.setText(item.Title);
				if (MyApp.isArticleReaded(item.ArticleId)) {
					labTitle.setTextColor(Color.argb(255, 136, 136, 136));
				} else {
					labTitle.setTextColor(Color.argb(255, 51, 51, 51));
				}
				// A null subtitle is replaced by a fixed placeholder text instead of leaving the
				// recycled row's old subtitle.
				if (item.Subtitle != null) {
					labSubtitle.setText(item.Subtitle);
				} else {
					labSubtitle.setText("为了更好的展示推送结果现“推送历史”页面区分平台统计消息");
				}
				// A null hit count is shown as "0" through the same format string used for real
				// counts.
				if (item.Hits != null) {
					labHits.setText(getString(R.string.news_hits,
							StringUtils.formatBigInt(item.Hits)));
				} else {
					labHits.setText(getString(R.string.news_hits, "0"));
				}
				// The flag is hidden first because a recycled row may still show it. Video wins
				// when both video and audio are set, and the hit count is hidden whenever the flag
				// is visible, so the two never show together.
				labFlag.setVisibility(View.GONE);
				if (item.HasVideo != null && item.HasVideo) {
					labFlag.setVisibility(View.VISIBLE);
					labFlag.setText(R.string.news_flag_video);
				} else if (item.HasAudio != null && item.HasAudio) {
					labFlag.setVisibility(View.VISIBLE);
					labFlag.setText(R.string.news_flag_audio);
				}
				if (labFlag.getVisibility() == View.VISIBLE) {
					labHits.setVisibility(View.GONE);
				} else {
					labHits.setVisibility(View.VISIBLE);
				}

				// Clearing the icon first keeps a recycled row from showing the previous article's
				// picture while the new one loads.
				imgIcon.setImageDrawable(null);
				// A missing picture, or one under 10 characters, is replaced by a spare chosen by
				// ArticleId modulo the 35 spares: id 72 gives 72 % 35 = 2, the third entry. The
				// choice is written back into the article, so later binds and saves see it.
				if (item.SubjectPic == null || item.SubjectPic.length() < 10) {
					int spareIndex = item.ArticleId % spareSubjectPics.length;
					item.SubjectPic = spareSubjectPics[spareIndex];
				}
				imageLoader.displayImage(item.SubjectPic, imgIcon, options,
						animateFirstListener);
				break;
			}
			return convertView;
		}
	}

	/**
	 * Fallback thumbnails for articles without a usable picture, selected by ArticleId modulo the
	 * array length in getView.
	 */
	private static final String[] spareSubjectPics = new String[] {
			"http://api.newsapp.example/wp-content/uploads/2013/12/u4142905876461183208fm23gp0-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/4080335882-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U7056P8DT20131119153946-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U7056P8DT20131205150119-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/4034970a304e251f0d46cf14a686c9177e3e53ac-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/2009929113134-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U7056P8DT20131120144858-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/u4794604733876694321fm21gp0-88x64.png",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U7056P8DT20131203110012-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U10322P54DT20131202110446-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U10322P54DT20131111095950-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U7132P54DT20131101121028-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/200912181733331-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/1334648429_69601700-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/5-1012201J446-501-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/11-131125111945-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/11-131125111949-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/11-131125111952-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/11-131125111956-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/11-131202112448-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/10941572705455018657-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/1333855199_50190600-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/1333855568_14305900-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/4259384865115037225-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/8506463452200368389-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/1335230684_92049800-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/1335510728_13233600-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/u12402787482445595713fm21gp0-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U7132P54DT20130326105026-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/509-130313144345-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U6741P8DT20111228172846-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/12/U7056P8DT20131129135254-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/11/201063111338-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/11/15-88x64.jpg",
			"http://api.newsapp.example/wp-content/uploads/2013/11/12-1306031G944-88x64.jpg" };

	/**
	 * Page size for both server and store reads; a server page shorter than this disables footer
	 * refresh, which also ends paging for detail screens through onHasNextPage.
	 */
	private static final int PAGE_SIZE = 20;

	/**
	 * Row 0 is the recommended block (List<Article>), later rows are Article. Shared by the
	 * adapter, both loaders and the navigation listener; pushHotNewsInList clears it in place
	 * rather than replacing it.
	 */
	private List<Object> list;
	private ArticleAdapter adapter;
	private AsyncTaskRequestAPI taskRequestNews;
	private ListView listView;
	private PullToRefreshView mPullToRefreshView;
	private AsyncTaskLoadFromCache taskLoadNewsCache;
	private AsyncTaskLoadFromCache taskLoadHotNewsCache;
	private AsyncTaskRequestAPI taskRequestHotNews;
	private LinearLayout pnlWaiting;
	private LinearLayout pnlEmpty;
	private LinearLayout pnlOffline;
	/**
	 * Set by the navigation listener's onNextPage; both ordinary-page loaders report to it on
	 * success, empty result or failure.
	 */
	private OnNextPageLoadedListener onNextPageLoadedListener;
	private Button btnOffline;

	/**
	 * Read from the launching intent and parsed with Integer.parseInt in several places, so it has
	 * to be a decimal number.
	 */
	private String categoryId = null;

	// 新闻栏目的页面，默认隐藏了，选中后再显示它，在显示之前再请求数据
	boolean firstShow = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_page);

		initView();
	}

	/**
	 * Starts with the waiting panel visible and the list, empty and offline panels hidden;
	 * bindList and the loaders reveal the right one once data or an error arrives.
	 */
	protected void initView() {
		categoryId = getIntent().getStringExtra("CategoryId");

		pnlWaiting = (LinearLayout) this.findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.VISIBLE);
		pnlEmpty = (LinearLayout) findViewById(R.id.pnlEmpty);
		pnlEmpty.setVisibility(View.GONE);
		pnlOffline = (LinearLayout) findViewById(R.id.pnlOffline);
		pnlOffline.setVisibility(View.GONE);
		btnOffline = (Button) findViewById(R.id.btnOffline);
		btnOffline.setVisibility(View.GONE);
		btnOffline.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setEnableFooterRefresh(true);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setVisibility(View.GONE);
		listView = (ListView) this.findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowid) {
				// Position 0 holds the hot block, a list whose articles open through hotNewsClick.
				Object item = adapter.getItem(position);
				// Ordinary rows open the detail screen by id. CurrentIndex is the row, which the
				// navigation listener uses to find neighbours, and PullPagingContext is
				// this.toString(), the same key bindList registers that listener under.
				Article article = item instanceof Article ? (Article) item : null;
				if (article != null) {
					// 检查付费模式
					if (checkMoney(article)) {
						Intent intent = new Intent(NewsPageActivity.this,
								NewsDetailActivity.class);
						intent.putExtra("ArticleId", article.ArticleId);
						intent.putExtra("PullPagingContext",
								NewsPageActivity.this.toString());
						intent.putExtra("CurrentIndex", position);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With an adapter in place only a rebind is needed, so titles read in the detail screen
		// turn grey; without one this is the first display and loading starts.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			onPageShowed();
		}
	}

	@Override
	public void onPageShowed() {
		Utility.println("NewsPageActivity.onPageShowed "
				+ pnlWaiting.getVisibility());

		// Data is loaded from the store only once, on the first show before any adapter exists;
		// firstShow is cleared either way, so later shows never reload.
		if (adapter == null && firstShow) {
			loadDataFromDb();
		}
		firstShow = false;
	}

	@Override
	public void onPageResume() {
		Utility.println("NewsPageActivity.onPageResume");
		// Rebinding recolors titles whose read state changed while another page was on top.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 刷新的时候仍然先请求推荐列表
		loadData();
		// A refresh starts paging again from the top, so footer refresh is re-enabled even if the
		// previous page ended the list.
		mPullToRefreshView.setEnableFooterRefresh(true);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Paging continues below the id of the last row. With only the block present (size 1) the
		// start stays Integer.MAX_VALUE, which requests the first page. Rows after 0 are always
		// Article, so the cast holds whenever size is above 1.
		if (list != null) {
			// 取第一个之后的最后一条id作为分页
			int lastId = Integer.MAX_VALUE;
			if (list.size() > 1) {
				lastId = ((Article) list.get(list.size() - 1)).ArticleId;
			}
			loadNewsListFromDb(lastId);
		}
	}

	private void loadData() {
		// With a full block already shown the list stays visible and the header spinner runs;
		// otherwise the waiting panel covers the screen until the reply.
		if (hasLoadedHotNews()) {
			mPullToRefreshView.setVisibility(View.VISIBLE);
			mPullToRefreshView.headerRefreshing(false);
		} else {
			pnlWaiting.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
		}
		pnlEmpty.setVisibility(View.GONE);
		pnlOffline.setVisibility(View.GONE);
		// 先请求推荐列表，等列表回来之后再请求普通新闻列表
		if (taskRequestHotNews != null
				&& taskRequestHotNews.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestHotNews.cancel(true);
		}
		taskRequestHotNews = new AsyncTaskRequestAPI(this);
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/recommend_article_list";
		request.addArgument("categoryId", categoryId);
		request.addArgument("fields",
				"ArticleId,Title,SubjectPic,Pay,Pubtime,Hits");
		taskRequestHotNews
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						// The reply can arrive after the activity started finishing, when its
						// views should no longer be touched.
						if (isFinishing()) {
							return;
						}
						pnlWaiting.setVisibility(View.GONE);
						// The header's completion label shows the current time in hours and
						// minutes.
						mPullToRefreshView
								.onHeaderRefreshComplete("上次刷新:"
										+ StringUtils
												.formatDateTime(new Date(),
														"H时mm分"));
						if (response.Error != null) {
							Utility.showToast(NewsPageActivity.this,
									response.Error.Message,
									Toast.LENGTH_LONG);
							// With nothing shown, the page offers the saved articles instead.
							if (!hasLoadedHotNews()) {
								pnlOffline.setVisibility(View.VISIBLE);
								btnOffline.setVisibility(View.VISIBLE);
							}
						} else {
							// The block endpoint replies with a JSON array; any other shape is
							// reported as a network error and the ordinary list is not requested.
							if (!response.ResponseHTML.startsWith("[")) {
								Utility.showToast(NewsPageActivity.this,
										getString(R.string.alert_NetWorkErr),
										Toast.LENGTH_LONG);
							} else {
								List<Article> hotNews = Article
										.parseJsonArray(response.ResponseHTML);
								if (hotNews != null) {
									// Category and hot flag are set before saving so stored rows
									// match what AsyncTaskLoadFromCache asks DBArticle.getList
									// for.
									for (Article article : hotNews) {
										article.CategoryId = Integer
												.parseInt(categoryId);
										article.IsHot = true;
									}
									// 如果自动更新模式，需要保存在本地数据
									if (MyApp.getEnableSaveArticle()
											&& hotNews.size() > 0) {
										DBArticle db = new DBArticle(
												NewsPageActivity.this);
										db.saveList(hotNews);
									}
									// A successful server reply leaves offline mode, so later
									// empty store reads may go to the server again.
									MyApp.setOfflineMode(false);

									// pushHotNewsInList empties the list, so all ordinary rows are
									// dropped and then reloaded from the top with
									// Integer.MAX_VALUE.
									pushHotNewsInList(hotNews);
									bindList();
									// 接着请求普通新闻
									loadNewsList(Integer.MAX_VALUE);
								}
							}
						}
					}
				});
		taskRequestHotNews.execute(request);
	}

	private boolean hasLoadedHotNews() {
		// True only when row 0 holds exactly seven articles, the same count getView needs to fill
		// the block.
		if (list != null && list.size() > 0) {
			@SuppressWarnings("unchecked")
			List<Article> hotNews = (List<Article>) list.get(0);
			return hotNews.size() == 7;
		}
		return false;
	}

	private void loadDataFromDb() {
		pnlWaiting.setVisibility(View.VISIBLE);
		mPullToRefreshView.setVisibility(View.GONE);
		pnlEmpty.setVisibility(View.GONE);
		pnlOffline.setVisibility(View.GONE);
		// 先读推荐列表，等列表回来之后再读普通新闻列表
		if (taskLoadHotNewsCache != null
				&& taskLoadHotNewsCache.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskLoadHotNewsCache.cancel(true);
		}
		// Reads seven block articles with no upper id bound; its onPostExecute chains the first
		// ordinary page when any arrive.
		taskLoadHotNewsCache = new AsyncTaskLoadFromCache(
				Integer.parseInt(categoryId), Integer.MAX_VALUE, 7, true);
		taskLoadHotNewsCache.execute();
	}

	/**
	 * Requests one ordinary page starting from id `start`; Integer.MAX_VALUE asks for the first
	 * page, and a smaller value means paging, which also triggers the scroll below.
	 */
	private void loadNewsList(int start) {
		pnlOffline.setVisibility(View.GONE);
		if (taskRequestNews != null
				&& taskRequestNews.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestNews.cancel(true);
		}
		taskRequestNews = new AsyncTaskRequestAPI(this);
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/category_article_list";
		request.addArgument("fields",
				"ArticleId,Title,Subtitle,SubjectPic,Hits,HasVideo,HasAudio,Pay");
		request.addArgument("categoryId", categoryId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", start);
		taskRequestNews
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (isFinishing()) {
							return;
						}
						mPullToRefreshView.onFooterRefreshComplete();
						if (response.Error != null) {
							Utility.showToast(NewsPageActivity.this,
									response.Error.Message,
									Toast.LENGTH_LONG);
							if (onNextPageLoadedListener != null) {
								onNextPageLoadedListener.onNextPageLoaded(null);
							}
						} else {
							// The ordinary endpoint replies with a JSON object whose "result"
							// array holds the articles.
							if (!response.ResponseHTML.startsWith("{")) {
								Utility.showToast(NewsPageActivity.this,
										getString(R.string.alert_NetWorkErr),
										Toast.LENGTH_LONG);
								if (onNextPageLoadedListener != null) {
									onNextPageLoadedListener.onNextPageLoaded(null);
								}
							} else {
								try {
									JSONObject obj = new JSONObject(
											response.ResponseHTML);
									if (!obj.isNull("result")) {
										List<Article> news = Article
												.parseJsonArray(obj
														.getJSONArray("result"));
										if (news != null) {
											for (Article article : news) {
												article.CategoryId = Integer
														.parseInt(categoryId);
												article.IsHot = false;
											}
											// 如果自动更新模式，需要保存在本地数据
											if (MyApp.getEnableSaveArticle()
													&& news.size() > 0) {
												DBArticle db = new DBArticle(
														NewsPageActivity.this);
												db.saveList(news);
											}

											// list.size() is read before the push, so it is the
											// row the first new article will occupy: with the
											// block plus 20 articles the size is 21 and the new
											// first article lands at row 21.
											if (onNextPageLoadedListener != null) {
												if (news.size() > 0) {
													onNextPageLoadedListener
															.onNextPageLoaded(new PageArticle(
																	list.size(),
																	news.get(0)));
												} else {
													onNextPageLoadedListener
															.onNextPageLoaded(null);
												}
											}
											pushNewsInList(news);
											bindList();
											// Only when paging, the list scrolls 70dp over 400 ms
											// so the newly appended rows come into view.
											if (start < Integer.MAX_VALUE
													&& news.size() > 0) {
												listView.smoothScrollBy(Utility
														.dip2px(NewsPageActivity.this,
																70), 400);
											}
											// A short page means the end was reached; turning
											// footer refresh off also makes onHasNextPage report
											// false.
											if (news.size() < PAGE_SIZE) {
												mPullToRefreshView
														.setEnableFooterRefresh(false);
											}
										} else {
											if (onNextPageLoadedListener != null) {
												onNextPageLoadedListener
														.onNextPageLoaded(null);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Utility.showToast(NewsPageActivity.this,
											getString(R.string.alert_JsonDataError),
											Toast.LENGTH_LONG);
									if (onNextPageLoadedListener != null) {
										onNextPageLoadedListener.onNextPageLoaded(null);
									}
								}
							}
						}
					}
				});
		taskRequestNews.execute(request);
	}

	/**
	 * Cache counterpart of loadNewsList: reads up to PAGE_SIZE ordinary articles, passing `start`
	 * to the store as the beforeId bound, and cancels an earlier cache read still running.
	 */
	private void loadNewsListFromDb(int start) {
		if (taskLoadNewsCache != null
				&& taskLoadNewsCache.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskLoadNewsCache.cancel(true);
		}
		taskLoadNewsCache = new AsyncTaskLoadFromCache(
				Integer.parseInt(categoryId), start, PAGE_SIZE, false);
		taskLoadNewsCache.execute();
	}

	/**
	 * Runs the store read, and the server fallback when needed, off the UI thread and returns a
	 * pair: index 0 the article list, index 1 an error message or null. onPostExecute then treats
	 * block reads (isHot) and ordinary pages differently.
	 */
	class AsyncTaskLoadFromCache extends AsyncTask<Void, Void, Object[]> {
		private int beforeId = Integer.MAX_VALUE;
		private int count;
		private boolean isHot;
		private int categoryId;

		public AsyncTaskLoadFromCache(int categoryId, int beforeId, int count,
				boolean isHot) {
			this.beforeId = beforeId;
			this.count = count;
			this.categoryId = categoryId;
			this.isHot = isHot;
		}

		@Override
		protected Object[] doInBackground(Void... params) {
			List<Article> result = null;
			String error = null;
			DBArticle db = new DBArticle(NewsPageActivity.this);
			result = db.getList(categoryId, beforeId, count, isHot);
			Utility.println("AsyncTaskLoadFromCache from db "
					+ "isHot=" + isHot + " count=" + count + " result="
					+ result.size());
			// The server is asked only when the store returned nothing and offline mode is off; in
			// offline mode an empty store gives an empty list with no error.
			if (!MyApp.isOfflineMode() && (result == null || result.size() == 0)) {
				RequestPacket request = new RequestPacket();
				// The block request carries no paging arguments; the ordinary request sends the
				// page size and uses beforeId as startId.
				if (isHot) {
					request.api = "/?json=gender/recommend_article_list";
				} else {
					request.api = "/?json=gender/category_article_list";
					request.addArgument("pageSize", PAGE_SIZE);
					request.addArgument("startId", beforeId);
				}
				request.addArgument("fields",
						"ArticleId,Title,Subtitle,SubjectPic,Hits,HasVideo,HasAudio,Pay");
				request.addArgument("categoryId", categoryId);
				// Final so the anonymous handler can fill it; its fields are read right after
				// server.request returns.
				final ResponsePacket response = new ResponsePacket();
				TransServer server = new TransServer(MyApp.getWebServerHost());
				ApiUtils.packagingArgument(request);
				server.request(request, new ResponseHandler() {
					@Override
					public void onError(Object sender, RequestPacket request,
							Exception e) {
						response.Error = new ResponseError();
						// Only the exact ServerException class maps to a server error; every other
						// exception, subclasses included, maps to a network error.
						if (e.getClass().equals(ServerException.class)) {
							response.Error.Code = R.string.alert_ServerErr;
							response.Error.Message = getString(R.string.alert_ServerErr);
						} else {
							response.Error.Code = R.string.alert_NetWorkErr;
							response.Error.Message = getString(R.string.alert_NetWorkErr);
						}
					}

					@Override
					public void onReceive(Object sender, RequestPacket request,
							String responseHTML) {
						// The body is first parsed as an error reply; it is kept as ResponseHTML
						// only when no error was found in it.
						response.Error = ResponseError
								.parseJson(responseHTML);
						if (response.Error == null) {
							response.ResponseHTML = responseHTML;
						}
					}
				});
				if (response.Error == null) {
					// && binds tighter than ||, so this reads (block and array) or (ordinary and
					// object); a reply of the wrong shape becomes a network error.
					if (isHot && response.ResponseHTML.startsWith("[")
							|| !isHot && response.ResponseHTML.startsWith("{")) {
						try {
							if (isHot) {
								result = Article
										.parseJsonArray(response.ResponseHTML);
							} else {
								JSONObject obj = new JSONObject(
										response.ResponseHTML);
								if (!obj.isNull("result")) {
									result = Article.parseJsonArray(obj
											.getJSONArray("result"));
								}
							}
							// A null parse result becomes a data error, so onPostExecute shows a
							// toast instead of binding nothing.
							if (result != null) {
								for (Article article : result) {
									article.CategoryId = categoryId;
									article.IsHot = isHot;
								}
								// 如果自动更新模式，需要保存在本地数据
								if (MyApp.getEnableSaveArticle()
										&& result.size() > 0) {
									db.saveList(result);
								}
							} else {
								error = getString(R.string.alert_JsonDataError);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							error = getString(R.string.alert_JsonDataError);
						}
					} else {
						error = getString(R.string.alert_NetWorkErr);
					}
				} else {
					error = response.Error.Message;
				}
			}
			return new Object[] { result, error };
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object[] data) {
			if (isFinishing()) {
				return;
			}
			pnlWaiting.setVisibility(View.GONE);
			List<Article> result = (List<Article>) data[0];
			String error = (String) data[1];
			if (error == null && result != null) {
				// A block read replaces the whole list. Any articles chain the first ordinary page
				// from the store; none shows the empty panel and hides the list.
				if (isHot) {
					pushHotNewsInList(result);
					bindList();
					if (result.size() > 0) {
						// 接着读取普通新闻
						loadNewsListFromDb(Integer.MAX_VALUE);
					} else {
						pnlEmpty.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
					}
				} else {
					// Same page bookkeeping as the server path: the listener gets the row before
					// the push, and paging scrolls the new rows in.
					mPullToRefreshView.onFooterRefreshComplete();
					if (onNextPageLoadedListener != null) {
						if (result.size() > 0) {
							onNextPageLoadedListener
									.onNextPageLoaded(new PageArticle(
											list.size(), result.get(0)));
						} else {
							onNextPageLoadedListener.onNextPageLoaded(null);
						}
					}
					pushNewsInList(result);
					bindList();
					// An empty ordinary page ends paging: footer refresh goes off and a short
					// toast says the end was reached.
					if (result.size() > 0) {
						if (beforeId < Integer.MAX_VALUE) {
							listView.smoothScrollBy(
									Utility.dip2px(NewsPageActivity.this, 70),
									400);
						}
					} else {
						mPullToRefreshView.setEnableFooterRefresh(false);
						Utility.showToast(NewsPageActivity.this,
								R.string.footer_loadmore_theend,
								Toast.LENGTH_SHORT);
					}
				}
			} else {
				// A null list without a message still needs a toast, so it falls back to the I/O
				// error text.
				mPullToRefreshView.onFooterRefreshComplete();
				if (error == null) {
					error = getString(R.string.alert_IOError);
				}
				Utility.showToast(NewsPageActivity.this, error,
						Toast.LENGTH_SHORT);
				// A failed hot read leaves nothing shown, so the page offers the saved articles.
				if (isHot) {
					pnlOffline.setVisibility(View.VISIBLE);
					btnOffline.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			Utility.println("AsyncTaskLoadFromCache Canceled");
		}
	}

	/**
	 * Clears in place rather than reassigning, so an existing adapter still points at this list. A
	 * null block leaves the list empty.
	 */
	private void pushHotNewsInList(List<Article> hotNews) {
		if (list == null) {
			list = new ArrayList<Object>();
		} else {
			list.clear();
		}
		if (hotNews != null) {
			list.add(hotNews);
		}
	}

	/**
	 * Appends ordinary articles after row 0 and after any earlier page.
	 */
	private void pushNewsInList(List<Article> news) {
		if (list == null) {
			list = new ArrayList<Object>();
		}
		list.addAll(news);
	}

	/**
	 * Creates the adapter once and afterwards only notifies it. The navigation listener is
	 * registered only when MyApp has none under this page's toString() key, so rebinding never
	 * adds a second one.
	 */
	private void bindList() {
		if (list != null && list.size() > 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ArticleAdapter(list);
				listView.setAdapter(adapter);
			}
			mPullToRefreshView.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);

			if (MyApp.findOnNewsPageListener(toString()) == null) {
				registerOnNewsPageListener(this);
			}
		} else {
			pnlEmpty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens a block article by passing the whole article as JSON with CurrentIndex 0; the
	 * navigation listener then finds it inside the block by id.
	 */
	public void hotNewsClick(View v) {
		Utility.println("hotNewsClick:" + v);
		Article article = (Article) v.getTag();
		if (article != null) {
			if (checkMoney(article)) {
				Intent intent = new Intent(this, NewsDetailActivity.class);
				intent.putExtra("Article", article.toJson());
				intent.putExtra("PullPagingContext",
						NewsPageActivity.this.toString());
				intent.putExtra("CurrentIndex", 0);
				startActivity(intent);
			}
		}
	}

	/**
	 * Decides whether an article may open now. Free articles (Pay null or 0 or less) and read ones
	 * pass. Without a ticket a login prompt appears and the result is false; an unexpired monthly
	 * end passes; a balance below Pay opens the pay dialog and returns false; any other case
	 * passes.
	 */
	private boolean checkMoney(Article article) {
		boolean bResult = true;
		if (article.Pay != null && article.Pay > 0) {
			if (MyApp.isArticleReaded(article.ArticleId)) {
				// 已经读过直接显示
				bResult = true;
			} else if (MyApp.getTicket() == null) {
				// 提示登录
				bResult = false;
				// The confirm action opens the main activity's right menu when one exists;
				// cancelling does nothing.
				Utility.showConfirmDialog(getParent(),
						getString(R.string.user_please_loginvip),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (MyApp.getMainActivity() != null) {
									MyApp.getMainActivity().showRightMenu();
								}
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
			} else if (MyApp.getTicket().MonthlyEnd.getTime() > System
					.currentTimeMillis()) {
				// 是包月直接显示
				bResult = true;
			} else if (MyApp.getTicket().Money < article.Pay) {
				// 提示现金不足
				bResult = false;
				Dialog dialog = new PayPromptDialog(getParent(),
						article.ArticleId);
				dialog.show();
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
				p.width = getWindowManager().getDefaultDisplay().getWidth()
						- Utility.dip2px(this, 30);
				dialog.getWindow().setAttributes(p); // 对话框宽度为屏幕宽度减去30dp
			} else {
				// 付费显示
				bResult = true;
			}
		}
		return bResult;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the navigation listener that bindList registered, so MyApp stops calling into this
		// page.
		MyApp.removeOnNewsPageListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOffline:
			// Offline mode stops AsyncTaskLoadFromCache from asking the server, so the reload
			// shows only stored articles.
			MyApp.setOfflineMode(true);
			loadDataFromDb();
			break;
		}
	}

	/**
	 * The registered listener reads this activity's list and refresh view directly, so detail
	 * screens see whatever rows are currently loaded.
	 */
	private void registerOnNewsPageListener(Context context) {
		MyApp.registerOnNewsPageListener(context, new OnNewsPageListener() {
			@SuppressWarnings("unchecked")
			@Override
			public PageArticle onNextArticle(int currentArticleId,
					int currentIndex) {
				// Inside the block, the current article is found by id and the next block article
				// returned; after the last block article comes row 1 when it exists. With a
				// 7-article block and h = 6, the result is PageArticle(1, list.get(1)). An id not
				// found in the block gives null.
				if (list != null) {
					PageArticle result = null;
					if (currentIndex == 0) {
						List<Article> hotNews = (List<Article>) list.get(0);
						for (int h = 0; h < hotNews.size(); h++) {
							if (currentArticleId == hotNews.get(h).ArticleId.intValue()) {
								if (h < hotNews.size() - 1) {
									result = new PageArticle(0,
											hotNews.get(h + 1));
								} else if (list.size() > 1) {
									result = new PageArticle(1,
											(Article) list.get(1));
								}
								break;
							}
						}
					} else {
						// Ordinary rows simply advance to the next row, or give null at the last
						// loaded row.
						if (currentIndex < list.size() - 1) {
							result = new PageArticle(currentIndex + 1,
									(Article) list.get(currentIndex + 1));
						}
					}
					return result;
				}
				return null;
			}

			@SuppressWarnings("unchecked")
			@Override
			public PageArticle onPrevArticle(int currentArticleId,
					int currentIndex) {
				if (list != null) {
					PageArticle result = null;
					// Inside the block, the previous block article is returned, and the first
					// block article has no predecessor, so the result is null.
					if (currentIndex == 0) {
						List<Article> hotNews = (List<Article>) list.get(0);
						for (int h = hotNews.size() - 1; h >= 0; h--) {
							if (currentArticleId == hotNews.get(h).ArticleId.intValue()) {
								if (h > 0) {
									result = new PageArticle(0,
											hotNews.get(h - 1));
								}
								break;
							}
						}
					} else {
						// Rows 2 and later step back one row; row 1 steps back into the block's
						// last article, e.g. index 1 with 7 block articles gives PageArticle(0,
						// block article 7).
						if (currentIndex >= 2) {
							result = new PageArticle(currentIndex - 1,
									(Article) list.get(currentIndex - 1));
						} else {
							List<Article> hotNews = (List<Article>) list.get(0);
							if (hotNews.size() > 0) {
								result = new PageArticle(0,
										hotNews.get(hotNews.size() - 1));
							}
						}
					}
					return result;
				}
				return null;
			}

			@Override
			public void onNextPage(int startId,
					OnNextPageLoadedListener loadedListener) {
				// Stored so the next ordinary-page load reports its first article to the caller;
				// the page is read through the store path, which may still fall back to the
				// server.
				onNextPageLoadedListener = loadedListener;
				if (list != null) {
					loadNewsListFromDb(startId);
				}
			}

			@Override
			public boolean onHasNextPage(int startId) {
				// startId is not used; the answer is the footer-refresh flag, which loaders turn
				// off when a page comes back short or empty.
				return mPullToRefreshView.isEnableFooterRefresh();
			}
		});
	}
}
