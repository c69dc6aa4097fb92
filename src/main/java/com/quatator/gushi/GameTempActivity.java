/*
 * Shows a paged list of articles from one fixed category, fetched from the server by an
 * AsyncTaskRequestAPI request. A header pull reloads the newest page by sending startId
 * Integer.MAX_VALUE. A footer pull asks for the page after the last shown ArticleId. Each response
 * is parsed into Article objects and added to one shared list, which the adapter also holds, so
 * bindList only has to notify it. Tapping a row opens NewsDetailActivity with the article as JSON,
 * and the two header buttons open the side menus of the hosting TabMainActivity.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.quatator.gushi.entity.Article;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.Utility;
import com.quatator.gushi.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTempActivity extends Activity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,View.OnClickListener {

	/**
	 * Holds the most recent request; loadNewsList cancels it if it is still running before it
	 * starts a new one.
	 */
	private AsyncTaskRequestAPI taskRequestNews;
	private ArticleAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	private LinearLayout pnlWaiting;
	/**
	 * This same instance is given to ArticleAdapter, so clear and addAll here change what the
	 * ListView shows once the adapter is notified; it stays null until the first successful page.
	 */
	private List<Article> list;
	/**
	 * Sent as pageSize, and also the threshold that decides whether more pages can exist.
	 */
	private final static int PAGE_SIZE = 20;
	/**
	 * Sent as categoryId with every request.
	 */
	private String categoryId = "14";
	private TabMainActivity parent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs this activity to be hosted inside a TabMainActivity; onResume and onClick
		// both depend on parent.
		parent = (TabMainActivity)getParent();	
		setContentView(R.layout.game_temp);
		initView();
	}

	private void initView() {
		Button btnCategory=(Button)findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		Button btnUser=(Button)findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);
		
		pnlWaiting = (LinearLayout) findViewById(R.id.pnlWaiting);
		// The waiting panel shows and the list stays hidden until the first response makes the list
		// visible, empty after a failed load so that pull-down can try again.
		pnlWaiting.setVisibility(View.VISIBLE);
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setEnableFooterRefresh(true);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Hidden until the first response arrives, whether or not that response succeeded.
		mPullToRefreshView.setVisibility(View.GONE);

		listView = (ListView) this.findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns null for a position outside the list, so the null check keeps a
				// bad position from starting the detail screen.
				Article art=adapter.getItem(position);
				if(art!=null){
					Intent intent=new Intent(GameTempActivity.this,NewsDetailActivity.class);
					intent.putExtra("Article", art.toJson());
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Cleared after the first onResume, so only the first showing loads on its own; later resumes
	 * keep the current list and rely on pull-to-refresh.
	 */
	boolean firstShow=true;
	@Override
	protected void onResume() {
		super.onResume();
		parent.clearSlidingIgnoredView();
		if (adapter == null && firstShow) {
			this.loadNewsList(Integer.MAX_VALUE);
		}
		firstShow=false;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		this.loadNewsList(Integer.MAX_VALUE);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Paging is ignored until a first page has loaded, because there is no last id to continue
		// from.
		if (list != null) {
			int lastId = Integer.MAX_VALUE;
			// With zero or one article, lastId stays at Integer.MAX_VALUE, so the footer acts like
			// a full reload: for a one-item list, the callback clears it and loads the newest page
			// again.
			if (list.size() > 1) {
				lastId = list.get(list.size() - 1).ArticleId;
			}
			this.loadNewsList(lastId);
		}
	}

	/**
	 * start is the startId sent to the server: Integer.MAX_VALUE means the newest page, and any
	 * other value is the ArticleId of the last article shown. The callback compares start with
	 * that marker to decide whether to clear the list and whether to scroll.
	 */
	private void loadNewsList(int start) {
		if (taskRequestNews != null
				&& taskRequestNews.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestNews.cancel(true);
		}
		if (start == Integer.MAX_VALUE) {
			pnlWaiting.setVisibility(View.VISIBLE);
			// The newest page starts over, so footer refresh is turned back on.
			mPullToRefreshView.setEnableFooterRefresh(true);
		}
		taskRequestNews = new AsyncTaskRequestAPI(this);

		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/category_article_list";
		request.addArgument("fields",
				"ArticleId,Title,SubjectPic,Hits,HasVideo,HasAudio,Pay");
		request.addArgument("categoryId", categoryId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", start);

		taskRequestNews
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						if (GameTempActivity.this.isFinishing()) {
							return;
						}
						// Both refresh indicators are completed whichever pull started the load,
						// so neither spinner is left running.
						GameTempActivity.this.pnlWaiting.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);
						mPullToRefreshView.onHeaderRefreshComplete();
						mPullToRefreshView.onFooterRefreshComplete();
						// On a reported error or a body that does not start with "{", only a toast
						// is shown and the current list stays as it was.
						if (response.Error != null) {
							Utility.showToast(GameTempActivity.this,
									response.Error.Message,
									Toast.LENGTH_LONG);
						} else if (!response.ResponseHTML.startsWith("{")) {
							Utility.showToast(GameTempActivity.this,
									R.string.alert_NetWorkErr,
									Toast.LENGTH_LONG);
						} else {
							JSONObject obj;
							try {
								obj = new JSONObject(response.ResponseHTML);
								// A missing or null result field leaves the list and the footer
								// state unchanged.
								if (!obj.isNull("result")) {
									List<Article> news = Article
											.parseJsonArray(obj
													.getJSONArray("result"));
									if (news != null) {
										// The list is cleared only for a newest-page load, and
										// only after the new page has parsed, so a failed reload
										// keeps the old articles on screen.
										if (start == Integer.MAX_VALUE
												&& GameTempActivity.this.list != null) {
											GameTempActivity.this.list.clear();
										}
										GameTempActivity.this
												.pushNewsInList(news);
										GameTempActivity.this.bindList();
										// After a next page with at least one article, the list
										// scrolls down by 70dp over 400 ms to bring the new rows
										// into view.
										if (start < Integer.MAX_VALUE
												&& news.size() > 0) {
											listView.smoothScrollBy(Utility
													.dip2px(
															GameTempActivity.this,
															70), 400);
										}
										// A page shorter than PAGE_SIZE (20) means no more
										// articles. A newest-page load turns footer refresh back
										// on.
										if (news.size() < PAGE_SIZE) {
											mPullToRefreshView
													.setEnableFooterRefresh(false);
										}
									}
								}
							} catch (JSONException e) {
								// Malformed JSON is only printed; the list is not changed.
								e.printStackTrace();
							}
						}
					}
				});
		taskRequestNews.execute(request);
	}

	/**
	 * Creates the list on first use; afterwards it is the same reference the adapter holds, so it
	 * must be changed in place and never replaced.
	 */
	private void pushNewsInList(List<Article> news) {
		if (list == null) {
			list = new ArrayList<Article>();
		}
		list.addAll(news);
	}

	/**
	 * The first call creates the adapter around the shared list; later calls only notify it, since
	 * the adapter already sees the new items.
	 */
	private void bindList() {
		if (this.list != null) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new ArticleAdapter(this.list);
				listView.setAdapter(adapter);
			}
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}
	}
	public void hotNewsClick(View v) {
		Utility.println("hotNewsClick:"+v);
		// The view's tag must hold an Article; a null tag does nothing.
		Article art=(Article)v.getTag();
		if(art!=null){
			Intent intent=new Intent(GameTempActivity.this,NewsDetailActivity.class);
			intent.putExtra("Article", art.toJson());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnCategory:{
			parent.showLeftMenu();
			break;
		}
		case R.id.btnUser:{
			parent.showRightMenu();
			break;
		}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected class ArticleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Article> list;
		private DisplayImageOptions options;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Listener shared from TabMainActivity, passed to every image load.
		 */
		private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
		public ArticleAdapter(List<Article> list) {
			inflater = getLayoutInflater();
			this.list = list;

			// Pictures are cached both in memory and on disc.
			this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		@Override
		public Article getItem(int position) {
			// Out-of-range positions return null instead of throwing.
			return (position < 0 || position >= list.size()) ? null : list
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused as-is, so every field below is set again on each call.
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_news, null);
			}
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			TextView labTitle = (TextView) view.findViewById(R.id.labNewsTitle);
			TextView labSubtitle = (TextView) view
					.findViewById(R.id.labSubtitle);
			TextView labHits = (TextView) view.findViewById(R.id.labHits);
			TextView labFlag = (TextView) view.findViewById(R.id.labFlag);
			Article news = list.get(position);
			labTitle.setText(news.Title);
			labSubtitle.setText(news.Subtitle);
			// A missing hit count is shown as "0".
			if (news.Hits != null) {
				labHits.setText(getString(R.string.news_hits, news.Hits.toString()));
			} else {
				labHits.setText(getString(R.string.news_hits, "0"));
			}
			// The flag is reset first because a recycled row may still show the flag of an earlier
			// article. Video takes precedence over audio, and the hit count is hidden whenever a
			// flag is shown.
			labFlag.setVisibility(View.GONE);
			if (news.HasVideo != null && news.HasVideo) {
				labFlag.setVisibility(View.VISIBLE);
				labFlag.setText(R.string.news_flag_video);
			} else if (news.HasAudio != null && news.HasAudio) {
				labFlag.setVisibility(View.VISIBLE);
				labFlag.setText(R.string.news_flag_audio);
			}
			if (labFlag.getVisibility() == View.VISIBLE) {
				labHits.setVisibility(View.GONE);
			} else {
				labHits.setVisibility(View.VISIBLE);
			}
			// Cleared before the asynchronous load, so a recycled row does not show the previous
			// article's picture while the new one loads.
			imgIcon.setImageDrawable(null);
			imageLoader.displayImage(news.SubjectPic, imgIcon, options,
					animateFirstListener);
			return view;
		}
	}
}
