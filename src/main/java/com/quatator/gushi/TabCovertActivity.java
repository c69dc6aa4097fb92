/*
 * Shows a paged list of articles for a fixed category inside a tab of TabMainActivity, with
 * pull-down refresh, automatic loading of the next page near the end of the scroll, and per-row
 * actions (like, favourite, share, comments, open detail). Every load goes through loadNewsList,
 * which cancels any running AsyncTaskLoadNews and starts a new one. That task reads the local
 * DBArticle cache unless refresh is set and falls back to an HTTP request. onPostExecute then
 * merges the page into newsList, the list instance NewsAdapter also renders. bindList registers a
 * paging listener with MyApp under this activity's toString(), the same string passed as
 * PullPagingContext when an article is opened.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabCovertActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * The category passed to the cache query and stamped onto every downloaded article before it
	 * is saved, so cached reads and writes use the same value.
	 */
	private static final int categoryId = -1;
	private static final int REQ_CODE_POST = 101;
	/**
	 * Used both as the requested page size and as the end-of-data test: a page with fewer than 6
	 * articles sets hasMore to false.
	 */
	private static final int PAGE_SIZE = 6;
    
	private LinearLayout pnlWaiting;
	private LinearLayout pnlEmpty;
	private LinearLayout btnWrite;
	private NewsAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	private ListView listView;
	
	private List<Article> newsList = new ArrayList<Article>();
	/**
	 * Set by the paging listener's onNextPage; once set, every later successful load reports its
	 * first article through it.
	 */
	private NewsPageActivity.OnNextPageLoadedListener onNextPageLoadedListener;
	/**
	 * Reset to true at the start of every load and cleared when a page comes back short; it gates
	 * scroll-triggered loading and is what onHasNextPage reports.
	 */
	private boolean hasMore = true;
	
	/**
	 * Its visibility doubles as the "load more in progress" flag: the scroll listener only
	 * triggers while it is GONE, onFooterRefresh makes it VISIBLE, onPostExecute hides it again.
	 */
	private View footerWaiting = null;
	private View pnlHeader = null;
	private TabMainActivity parent = null;
	/**
	 * Makes the initial load happen on the first onResume only, not every time the tab is shown
	 * again.
	 */
	boolean firstShow = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_covert);
		
		parent = (TabMainActivity)getParent();
		initView();
		MyApp.setShowCovertFirst(false);
	}
	
	@Override
	public void onResume() {	
		parent.clearSlidingIgnoredView(); //清除右滑手势屏蔽的View
		if (firstShow) {
			// The largest int acts as the starting cursor (later pages pass the id of the last
			// loaded article); refresh=false lets the cache answer first, and this exact value
			// also shows the full-screen waiting panel.
			loadNewsList(Integer.MAX_VALUE, false);
		}
		firstShow =  false;
		parent.hideCoverNew();
		super.onResume();
		// Analytics session tracking; paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
    public void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
	
	private void initView() {
		Button btnCategory = (Button)findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		
		Button btnUser = (Button)findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);
		
		pnlWaiting = (LinearLayout)findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.VISIBLE);
		pnlEmpty = (LinearLayout)findViewById(R.id.pnlEmpty);
		
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		// Footer pull is disabled because loading more is driven by the list's scroll listener and
		// footerWaiting instead.
		mPullToRefreshView.setEnableFooterRefresh(false);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listView = (ListView) findViewById(R.id.ListView01);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//最后一项时加载数据
				if (adapter != null && hasMore && footerWaiting.getVisibility() == View.GONE) {
					if (visibleItemCount >= 1) {
						// totalItemCount counts the header and footer views too. With a header, 6
						// articles and a footer there are 8 items (positions 0 to 7), so the load
						// fires when position 6, the last article, is the last visible one, just
						// before the footer comes into view.
						int lastItemPosition = firstVisibleItem + visibleItemCount - 1;
						if (lastItemPosition == totalItemCount-2) {
							Utility.println("onFooterRefresh lastItemPosition=" + lastItemPosition);
							onFooterRefresh(footerWaiting);
						}
					}
				}
			}
		});
		
		//添加ListView页头
		pnlHeader = LayoutInflater.from(this).inflate(R.layout.list_header_covert, null);
		btnWrite = (LinearLayout)pnlHeader.findViewById(R.id.btnWrite);
		btnWrite.setOnClickListener(this);
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(pnlHeader);
		
		//添加ListView底端
		footerWaiting = getLayoutInflater().inflate(R.layout.list_item_refresh_footer, null);
		footerWaiting.setVisibility(View.GONE);	
		listView.addFooterView(footerWaiting);
		
		// The adapter holds the same newsList instance, so changes made in onPostExecute appear
		// after notifyDataSetChanged.
		adapter = new NewsAdapter(newsList);
		listView.setAdapter(adapter);
	}
	
	//下拉刷新
	public void onHeaderRefresh(PullToRefreshView view) {
		// MAX_VALUE-1 with refresh=true skips the cache and goes to the network. Because it is not
		// MAX_VALUE, the full-screen waiting panel stays hidden while the pull header shows
		// progress. It is still at least MAX_VALUE-1, so onPostExecute replaces the list rather
		// than appending.
		loadNewsList(Integer.MAX_VALUE-1, true);
	}
	
	//加载更多
	protected void onFooterRefresh(View view) {
		if (adapter != null && adapter.getCount()>0 && hasMore) {
			footerWaiting.setVisibility(View.VISIBLE);
			// The cursor sent as startId is the id of the last article already shown; refresh=true
			// below skips the cache for this page.
			int lastId = Integer.MAX_VALUE;
			if (newsList.size()>1) {
				lastId = newsList.get(newsList.size()-1).ArticleId;
			}
			loadNewsList(lastId, true);
		}
	}
    
	//加载数据的异步任务
	private AsyncTaskLoadNews taskRequestNews;
	private void loadNewsList(int beforeId, boolean refresh) {
		hasMore = true;
		// Only one load runs at a time; a cancelled AsyncTask gets onCancelled instead of
		// onPostExecute, so a superseded page never reaches newsList.
		if (taskRequestNews != null && taskRequestNews.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestNews.cancel(true);
		}
		// Only the initial load and the reload after posting show the full-screen waiting panel.
		if (beforeId == Integer.MAX_VALUE) {
			pnlWaiting.setVisibility(View.VISIBLE);
		}
		taskRequestNews = new AsyncTaskLoadNews(beforeId, refresh);
		taskRequestNews.execute();
	}
	
	class AsyncTaskLoadNews extends AsyncTask<Void, Void, Object[]> {
		private boolean refresh;
		private int beforeId;
		public AsyncTaskLoadNews(int beforeId, boolean refresh) {
			this.beforeId = beforeId;
			this.refresh = refresh;
		}
		
		@Override
		protected Object[] doInBackground(Void... params) {
			List<Article> result = null;
			String error = null;
			
			DBArticle db = new DBArticle(TabCovertActivity.this);
			if (!refresh) {
				//先读数据库的缓存数据
				result = db.getList(categoryId, beforeId, PAGE_SIZE, false);
				Utility.println("AsyncTaskLoadFromCache from db result=" + result.size());
			}
			
			// Falls through to the network when the cache was skipped or returned nothing.
			if (result == null || result.size() == 0)
			{
				//缓存没有命中则从网络请求
				String queryApi = "/?json=gender/covert_article_list";
				
				//构建HTTP请求参数
				RequestPacket request = new RequestPacket();
				request.api = queryApi;
				request.addArgument("fields", "ArticleId,Title,SubjectPic,Subtitle,UserNick,UserIcon,Goods,Shares,Comments");
				request.addArgument("pageSize", PAGE_SIZE);
				// The same cursor value goes to the server as startId.
				request.addArgument("startId", beforeId);
				//发送HTTP请求
				final ResponsePacket response = new ResponsePacket();
				TransServer server = new TransServer(MyApp.getWebServerHost());
				ApiUtils.packagingArgument(request);
				// The handler fills the shared response holder, and its fields are read right
				// after request returns, so they are expected to be set by then.
				server.request(request, new ResponseHandler() {
					@Override
					public void onError(Object source, RequestPacket request, Exception e) {
						response.Error = new ResponseError();
						// Exact class comparison: only ServerException itself maps to the
						// server-error message; any other exception is reported as a network
						// error. Code holds the string resource id.
						if (e.getClass().equals(ServerException.class)) {
							response.Error.Code = R.string.alert_ServerErr;
							response.Error.Message = getString(R.string.alert_ServerErr);
						} else {
							response.Error.Code = R.string.alert_NetWorkErr;
							response.Error.Message = getString(R.string.alert_NetWorkErr);
						}
					}
					@Override
					public void onReceive(Object source, RequestPacket request, String responseHtml) {
						// A null from parseJson is treated as success, and only then is the raw
						// body kept.
						response.Error = ResponseError.parseJson(responseHtml);
						if (response.Error == null) {
							response.ResponseHTML = responseHtml;
						}
					}
				});
				if (response.Error == null) {
					//文章实体类解析
					if (!response.ResponseHTML.startsWith("{")) {
						error = getString(R.string.alert_NetWorkErr);
					} else {
						JSONObject json;
						try {
							json = new JSONObject(response.ResponseHTML);
							// A missing or null "result" leaves result null, which is reported as
							// a data error further down.
							if(!json.isNull("result")) {
								result = Article.parseJsonArray(json.getJSONArray("result"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							error = getString(R.string.alert_JsonDataError);
						}
						if (result != null) {
							// Each article is normalised before caching and display: this tab's
							// category, not hot, and title and subtitle trimmed.
							for(Article article:result) {
								article.CategoryId = categoryId;
								article.IsHot = false;
								article.Title = article.Title.trim();
								article.Subtitle = article.Subtitle.trim();
							}
							// Saved to the cache only when the app setting allows it and the page
							// is non-empty.
							if (MyApp.getEnableSaveArticle() && (result.size()>0)) {
								db.saveList(result);
							}
						} else {
							error = getString(R.string.alert_JsonDataError);
						}
					}
				} else {
					error = response.Error.Message;
				}
			}
			// Returns {list, error}; a cache hit yields the list with a null error, and a failure
			// yields an error message.
			return new Object[] { result, error };
		}
		
		@Override
		protected void onPostExecute(Object[] data) {
			// Nothing is touched if the activity is already closing.
			if (TabCovertActivity.this.isFinishing()) return;
			
			// All three progress indicators are hidden whatever the outcome.
			pnlWaiting.setVisibility(View.GONE);
			mPullToRefreshView.onHeaderRefreshComplete();
			footerWaiting.setVisibility(View.GONE);
			
			List<Article> result = (List<Article>)data[0];
			String error = (String)data[1];
			if (error == null && result != null) {
				// MAX_VALUE (initial load or reload after posting) and MAX_VALUE-1 (pull refresh)
				// replace the list; any real article id appends a further page.
				if (beforeId >= Integer.MAX_VALUE-1) {
					newsList.clear();
				}
				//通知文章详情页下一页已加载,传入本页第一篇文章
				if (onNextPageLoadedListener != null) {
					if (result.size() > 0) {
						// newsList.size() is read before addAll, so it is the index the page's
						// first article will take: with 6 articles loaded, the next page starts at
						// index 6. An empty page reports null.
						onNextPageLoadedListener.onNextPageLoaded(new PageArticle(newsList.size(), result.get(0)));
					} else {
						onNextPageLoadedListener.onNextPageLoaded(null);
					}
				}
				newsList.addAll(result);
				bindList();
				// For example, 4 articles returned is less than 6, so no further page is
				// requested.
				if (result.size() < PAGE_SIZE) {
					hasMore = false;
				}
			} else {
				if (error == null) {
					// Fallback message when neither a list nor an error text came back.
					error = getString(R.string.alert_IOError);
				}
				Utility.showToast(TabCovertActivity.this, error, Toast.LENGTH_SHORT);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Utility.println("AsyncTaskLoadFromCache Canceled");
		}
	}
	
	private void bindList() {
		// The adapter is normally created in initView; the else branch only recreates it if it is
		// missing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new NewsAdapter(newsList);
			listView.setAdapter(adapter);
		}

        // The lookup is by this activity's toString(), so the paging listener is registered once,
        // on the first successful bind.
        if (MyApp.findOnNewsPageListener(toString()) == null) {
            registerOnNewsPageListener(this);
        }
	}
	
	/****
	 * 原创页按钮点击事件
	 * 发表原创、分类菜单、用户菜单
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnWrite:
			// Posting requires a non-null ticket; otherwise a confirm dialog is shown on the
			// parent activity, whose positive button opens the main activity's right menu and
			// whose negative button does nothing.
			if (MyApp.getTicket() != null) {
				Intent intent = new Intent(this, PostCovertActivity.class);
				// The result comes back through onActivityResult, which reloads the list on
				// RESULT_OK.
				startActivityForResult(intent, REQ_CODE_POST);
			}else{
				Utility.showConfirmDialog(this.getParent(),
					   getString(R.string.user_please_login),
					   new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (MyApp.getMainActivity() != null) {
								MyApp.getMainActivity().showRightMenu();
							}
						}
					},
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}
			   );
			}
			break;
		case R.id.btnCategory:
			parent.showLeftMenu();
			break;
		case R.id.btnUser:
			parent.showRightMenu();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 新闻列表
	 */
	protected class NewsAdapter extends BaseAdapter implements View.OnClickListener {
		private ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Both image kinds are displayed through this shared listener from TabMainActivity.
		 */
		private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
		private DisplayImageOptions iconOptions;
		private DisplayImageOptions picOptions;
		private ViewGroup parentView;
		public ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {}
		};
		
		// 分享参数
		private UMSocialService mController;
		/**
		 * Remembers the article being shared, because the share completion callback receives no
		 * article; set in onClick just before the share screen opens.
		 */
		private int articleId = 0;

		// 分享监听
		private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// 200 counts as success: a share action is submitted for articleId, and its reply
				// updates the row's share count.
				if (eCode == 200) {// 调用成功
					Utility.showToast(TabCovertActivity.this,
							R.string.alert_share_success, Toast.LENGTH_SHORT);
					SubmitAction(articleId, "share");// 调用API提交分享行为，并刷新列表
				} else {
					Utility.showToast(TabCovertActivity.this,
							R.string.alert_share_faild, Toast.LENGTH_SHORT);
				}
				// The listener is removed after every result and registered again on each share
				// click, so one share is never reported twice.
				if (mController != null)
					mController.unregisterListener(snsPostListener);// 把监听器解绑
			}
		};

		private LayoutInflater inflater = getLayoutInflater();
		private List<Article> list;
		public NewsAdapter(List<Article> list) {
			this.list = list;
			// iconOptions rounds corners for user icons; picOptions is used for article pictures.
			iconOptions = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.NONE)
					.cacheInMemory(true)
		             .cacheOnDisc(true)
		             .displayer(new RoundedBitmapDisplayer(6))
					.build();
			picOptions = new DisplayImageOptions.Builder()
						.imageScaleType(ImageScaleType.NONE)
						.cacheInMemory(true)
			             .cacheOnDisc(true)
						.build();
			// The share service is looked up by a fixed descriptor string and reused for every
			// share from this list.
			mController = UMServiceFactory.getUMSocialService(
					"com.umeng.share", RequestType.SOCIAL);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty.
			return list == null ? 0 : list.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Positions past the end return null instead of throwing.
			if (position < list.size())
				return list.get(position);
			else
				return null;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public boolean isEnabled(int position) { 
		  // Rows themselves are not clickable; all interaction goes through the button and pnlBody
		  // listeners set in getView.
		  return false;
		}
		
		public void reload(ArrayList<Article> list) {
			// Replaces the reference, after which the adapter no longer shares newsList with the
			// activity.
			this.list = list;
		}
		
		public void addItem(Article it) {
			list.add(it);
		}
		
		public void removeItem(int position) {
			list.remove(position);
		}
		
		public List<Article> getAllItem() {
			return this.list;
		}
		
		public void clear() {
			list.clear();
		}
		/**
		 * 根据文章ID在列表中找到该文章
		 */
		private Article findItem(int articleId) {
			// Linear search returning the first article with a matching id, or null.
			if (list != null) {
				for(Article a: list) {
					if (a.ArticleId == articleId) return a;
				}
			}
			return null;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Kept so refreshItemView can walk the rows currently on screen.
			parentView = parent;
			Article item = list.get(position);
			ViewHolder viewHolder;
			// View holder pattern: findViewById runs only when a row is first inflated; recycled
			// rows reuse the tagged holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_covert, null);
				
				viewHolder = new ViewHolder();
				viewHolder.imgIcon = (ImageView)convertView.findViewById(R.id.imgIcon);
				viewHolder.imgPic = (ImageView)convertView.findViewById(R.id.imgPic);
				viewHolder.labTitle = (TextView)convertView.findViewById(R.id.labTitle);
				viewHolder.labDate = (TextView)convertView.findViewById(R.id.labDate);
				viewHolder.labName = (TextView)convertView.findViewById(R.id.labName);
				viewHolder.labContent = (TextView)convertView.findViewById(R.id.labContent);
				viewHolder.btnGood = (Button)convertView.findViewById(R.id.btnGood);
				viewHolder.btnFavorit = (Button)convertView.findViewById(R.id.btnFavorit);
				viewHolder.btnShare = (Button)convertView.findViewById(R.id.btnShare);
				viewHolder.btnComment = (Button) convertView
						.findViewById(R.id.btnComment);
				viewHolder.pnlBody = (LinearLayout)convertView.findViewById(R.id.pnlBody);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.labTitle.setText(item.Title);
			viewHolder.labDate.setText(StringUtils.formatSmartDateTime(item.Pubtime, "MM-dd HH:mm"));
			viewHolder.labName.setText(item.UserNick);
			// The subtitle is shown as a teaser followed by a new line and an ellipsis.
			viewHolder.labContent.setText(item.Subtitle + "\n...");
			if (item.SubjectPic != null && item.SubjectPic.startsWith("http://")) {
				// Clearing first keeps a recycled row from showing the previous article's image
				// while the new one loads.
				viewHolder.imgPic.setImageDrawable(null);
				viewHolder.imgPic.setVisibility(View.VISIBLE);
				imageLoader.displayImage(item.SubjectPic, viewHolder.imgPic, picOptions, animateFirstListener);
			} else {
				viewHolder.imgPic.setVisibility(View.GONE);
			}
			
			if (item.UserIcon != null) {
				viewHolder.imgIcon.setImageDrawable(null);
				imageLoader.displayImage(item.UserIcon, viewHolder.imgIcon, iconOptions, animateFirstListener);
			} else {
				viewHolder.imgIcon.setImageResource(R.drawable.pic_icon72);
			}
			viewHolder.btnComment.setText(item.Comments.toString());
			viewHolder.btnGood.setText(item.Goods.toString());
			viewHolder.btnShare.setText(item.Shares.toString());
			viewHolder.btnGood.setOnClickListener(this);
			// Buttons carry the Article itself so onClick can act on it; pnlBody (below) carries
			// the position instead, which the detail screen needs.
			viewHolder.btnGood.setTag(item);
			//已收藏的文章收藏按钮自动禁用
			if (MyApp.getTicket() != null && MyApp.isArticleFavorite(item.ArticleId)) {
				viewHolder.btnFavorit.setEnabled(false);
			} else {
				viewHolder.btnFavorit.setEnabled(true);
				viewHolder.btnFavorit.setOnClickListener(this);
				viewHolder.btnFavorit.setTag(item);
			}
			viewHolder.btnShare.setOnClickListener(this);
			viewHolder.btnShare.setTag(item);
			viewHolder.btnComment.setOnClickListener(this);
			viewHolder.btnComment.setTag(item);
			viewHolder.pnlBody.setOnClickListener(this);
			viewHolder.pnlBody.setTag(position);
			
			return convertView;
		}
		
		private class ViewHolder {
			ImageView imgIcon;
			ImageView imgPic;
			TextView labTitle;
			TextView labDate;
			TextView labName;
			TextView labContent;
			Button btnComment;
			Button btnGood;
			Button btnFavorit;
			Button btnShare;
			LinearLayout pnlBody;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnGood:
				// Likes need no login check; the userId argument is added in SubmitAction only
				// when a ticket exists.
				Article article = (Article)v.getTag();
				SubmitAction(article.ArticleId, "good");
				break;
			case R.id.btnShare:
				article = (Article) v.getTag();
				if (article != null) {
					// The listener is registered and articleId stored before the share screen
					// opens, so the completion callback knows which article to update.
					mController.registerListener(snsPostListener);
					articleId = article.ArticleId;
					Utility.openShare(TabCovertActivity.this,
							article.Title, article.Subtitle,
							article.SubjectPic, article.ArticleId);
				}
				break;
			case R.id.btnFavorit:
				article = (Article) v.getTag();
				if (article != null) {
					// Favouriting requires a ticket; without one the same login dialog as the
					// write button is shown.
					if (MyApp.getTicket() != null) {
						SubmitAction(article.ArticleId, "favorite");
					} else {
						Utility.showConfirmDialog(
								TabCovertActivity.this.getParent(),
								getString(R.string.user_please_login),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (MyApp.getMainActivity() != null) {
											MyApp.getMainActivity()
													.showRightMenu();
										}
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
					}
				}
				break;
			case R.id.pnlBody:
				int position = (Integer) v.getTag();
				article = list.get(position);
				if (article != null) {
					Intent intent = new Intent(TabCovertActivity.this,
							NewsDetailActivity.class);
					// The detail screen gets the article as JSON, this activity's toString() as
					// the paging key, and the article's index in newsList, which the paging
					// listener uses for next and previous.
					intent.putExtra("Article", article.toJson());
					intent.putExtra("PullPagingContext",
							TabCovertActivity.this.toString());
					intent.putExtra("CurrentIndex", position);
					startActivity(intent);
				}
				break;
			case R.id.btnComment:
				article = (Article) v.getTag();
				if (article != null) {
					Intent intent = new Intent(TabCovertActivity.this,
							CommentListActivity.class);
					// The comment list receives the article id and its title.
					intent.putExtra("ArticleId", article.ArticleId);
					if(article != null) {
						intent.putExtra("Title", article.Title);
					}
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Action提交动作 good favorite share
		 */
		private AsyncTaskRequestAPI taskSubmitAction;

		/**
		 * Cancels a running action, hides the write button while the request is in flight, then
		 * validates the reply and updates the matching article and its visible row.
		 */
		private void SubmitAction(final int articleId, final String action) {
			if (taskSubmitAction != null
					&& taskSubmitAction.getStatus().equals(AsyncTask.Status.RUNNING)) {
				taskSubmitAction.cancel(true);
			}
			btnWrite.setVisibility(View.GONE);

			// 发送HTTP请求参数设置
			RequestPacket request = new RequestPacket();
			request.api = "/?json=gender/article_action";
			request.addArgument("articleId", articleId);
			// userId is sent only when logged in; a like can still be submitted without it.
			if (MyApp.getTicket() != null) {
				request.addArgument("userId", MyApp.getTicket().UserId);
			}
			request.addArgument("action", action);

			// 异步任务监听
			taskSubmitAction = new AsyncTaskRequestAPI(TabCovertActivity.this);
			taskSubmitAction
					.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {

						@Override
						public void OnPostExecute(ResponsePacket response) {
							if (isFinishing())
								return;
							btnWrite.setVisibility(View.VISIBLE);
							if (response.Error != null) {
								Utility.showToast(TabCovertActivity.this,
										response.Error.Message,
										Toast.LENGTH_LONG);
							} else if (response.ResponseHTML.length() > 20
									|| !"favorite".equals(action) && !response.ResponseHTML.matches("\\d+")) {// 服务端返回了html错误信息，或赞、分享的答复不是计数
								Utility.showToast(TabCovertActivity.this,
										R.string.alert_NetWorkErr,
										Toast.LENGTH_LONG);
							} else {
								// The article is looked up again by id in the current list; if it
								// is no longer there, nothing is updated.
								Article article = findItem(articleId);
								if (article != null) {
									if ("good".equals(action)) {
										// The reply was checked above to be digits, so it is taken
										// as the new like count.
										article.Goods = Integer
												.parseInt(response.ResponseHTML);
										Utility.showToast(
												TabCovertActivity.this,
												getString(
														R.string.news_good_success,
														response.ResponseHTML),
												Toast.LENGTH_SHORT);
									}
									if ("share".equals(action)) {
										article.Shares = Integer
												.parseInt(response.ResponseHTML);
									}
									if ("favorite".equals(action)) {
										Utility.showToast(
												TabCovertActivity.this,
												getString(
														R.string.news_favorite_success,
														response.ResponseHTML),
												Toast.LENGTH_SHORT);
										// Recorded locally so getView and refreshItemView disable
										// this article's favourite button.
										MyApp.setArticleFavorite(articleId);
									}
									// Only the on-screen row is redrawn, not the whole list.
									refreshItemView(article);
								}
							}
						}
					});
			taskSubmitAction.execute(request);
		}

		/**
		 * 局部刷新新闻列表中某个文章的Item
		 * 
		 * @param item
		 */
		private void refreshItemView(Article item) {
			// Only rows currently on screen are children; off-screen rows pick up the updated
			// Article fields on their next getView. Children whose layout has no btnComment are
			// skipped.
			for (int j = 0; j < parentView.getChildCount(); j++) {
				View childView = parentView.getChildAt(j);
				Button btnComment = (Button) childView
						.findViewById(R.id.btnComment);
				if (btnComment != null) {
					Article article = (Article) btnComment.getTag();
					// Rows are matched through the Article tagged on their comment button; the
					// loop stops at the first match.
					if (item.ArticleId.equals(article.ArticleId)) {
						Button btnGood = (Button) childView
								.findViewById(R.id.btnGood);
						Button btnFavorite = (Button) childView
								.findViewById(R.id.btnFavorit);
						Button btnShare = (Button) childView
								.findViewById(R.id.btnShare);
						btnComment.setText(item.Comments.toString());
						btnGood.setText(item.Goods.toString());
						btnShare.setText(item.Shares.toString());
						// 已收藏的文章收藏按钮自动禁用
						if (MyApp.getTicket() != null
								&& MyApp.isArticleFavorite(item.ArticleId)) {
							btnFavorite.setEnabled(false);
						} else {
							btnFavorite.setEnabled(true);
						}
						break;
					}
				}
			}
		}
	}
	
	private void registerOnNewsPageListener(Context context) {
		// The callbacks answer the detail screen's next and previous requests by index into
		// newsList and forward next-page requests to loadNewsList.
		MyApp.registerOnNewsPageListener(context, new NewsPageActivity.OnNewsPageListener() {
        	@Override
        	public PageArticle onNextArticle(int articleId, int currentIndex) {
        		PageArticle item = null;
        		if (newsList != null) {
        			// A next article exists only while currentIndex+1 is inside the list: with 6
        			// articles, index 4 yields index 5, and index 5 yields null.
        			if (currentIndex < newsList.size() - 1) {
        				item = new PageArticle(currentIndex + 1, newsList.get(currentIndex + 1));
        			}
        		}
        		return item;
        	}
        	
        	@Override
        	public PageArticle onPrevArticle(int articleId, int currentIndex) {
        		PageArticle item = null;
        		if (newsList != null) {
        			Utility.println("onPrevArticle currentIndex=" + currentIndex);
        			// Index 0 or an index outside the list has no previous article and yields
        			// null.
        			if (currentIndex > 0 && currentIndex < newsList.size()) {
        				item = new PageArticle(currentIndex - 1, newsList.get(currentIndex - 1));
        			}
        		}
        		return item;
        	}
        	
        	@Override
        	public void onNextPage(int beforeId, NewsPageActivity.OnNextPageLoadedListener listener) {
        		// Stored so onPostExecute can report the new page's first article back to the
        		// caller.
        		onNextPageLoadedListener = listener;
        		if (newsList != null) {
        			// refresh=false lets the cache answer before the network; as with every load,
        			// this also cancels a running load and resets hasMore.
        			loadNewsList(beforeId, false);
				}
        	}
        	
        	@Override
        	public boolean onHasNextPage(int beforeId) {
        		// Answers from the current hasMore whatever beforeId is passed.
        		return hasMore;
        	}
        });
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQ_CODE_POST:
        	if (resultCode == Activity.RESULT_OK) {
				// After a successful post, the list is reloaded from the network (refresh skips
				// the cache), with the waiting panel shown and the old list replaced.
				loadNewsList(Integer.MAX_VALUE, true);
			}
            break;
        }
    }
}
