/*
 * Shows the comments posted by one user, fetched from the server a page at a time and keyed on
 * comment id. A startId of Integer.MAX_VALUE marks the first page, and each later page passes the
 * CommentId of the last loaded row. Pull-down and pull-up both go through loadData, which cancels
 * any running request and sends a new one. On success it merges the rows into commentList, a list
 * shared by reference with CommentAdapter, and then bindList refreshes the view. Tapping a row
 * opens the article detail screen for that comment's ArticleId.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.entity.Comment;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.StringUtils;
import com.quatator.gushi.util.Utility;
import com.quatator.gushi.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentListActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private ProgressBar progHeader;
	private LinearLayout pnlWaiting;
	private LinearLayout pnlEmpty;
	private TextView labTitle;
	private ListView listView;

	/**
	 * Stays null until the first successful response; the same instance is handed to
	 * CommentAdapter, so clear and addAll here show up after notifyDataSetChanged.
	 */
	private List<Comment> commentList;
	private CommentAdapter adapter;

	/**
	 * Falls back to 0 when the launching Intent carries no "UserId" extra.
	 */
	private int userId;

	/**
	 * Holds the most recent request so that a new load can cancel it while it is still running.
	 */
	private AsyncTaskRequestAPI taskRequestComments;
	/**
	 * Rows asked for per request; a reply shorter than this is taken as the last page.
	 */
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_comment_list);

		initView();

		// Read before loadData because every request sends it as the "userId" argument.
		userId = getIntent().getIntExtra("UserId", 0);
		// Integer.MAX_VALUE is the value loadData treats as a first-page load.
		loadData(Integer.MAX_VALUE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		labTitle = (TextView) findViewById(R.id.labTitle);

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		progHeader = (ProgressBar) findViewById(R.id.progHeader);

		pnlEmpty = (LinearLayout) findViewById(R.id.pnlEmpty);
		pnlEmpty.setVisibility(View.GONE);

		pnlWaiting = (LinearLayout) findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.GONE);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setEnableFooterRefresh(true);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listView = (ListView) findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowid) {
				// getItem returns null for a position past the end of the list, so the null check
				// skips such taps.
				Comment item = (Comment) adapter.getItem(position);
				if (item != null) {
					Intent intent = new Intent(UserCommentListActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("ArticleId", item.ArticleId);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 下拉刷新事件
	 * 
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		loadData(Integer.MAX_VALUE);
	}

	/**
	 * 上拉加载事件
	 * 
	 * @param view
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Pull-up is ignored until a first page has arrived and created the list.
		if (commentList != null) {
			int lastId = Integer.MAX_VALUE;
			if (commentList.size() > 0) {
				// Keyset paging: if the last loaded row has CommentId 512, the next request sends
				// startId 512. An empty list keeps MAX_VALUE, which loadData handles as a
				// first-page reload.
				lastId = commentList.get(commentList.size() - 1).CommentId;
			}
			loadData(lastId);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param start
	 */
	private void loadData(final int start) {
		// Only a request whose status is RUNNING is cancelled; one that is pending or already
		// finished is left as is before the field is replaced.
		if (taskRequestComments != null && taskRequestComments.getStatus().equals(AsyncTask.Status.RUNNING)) {
    		taskRequestComments.cancel(true);
    	}
		// The full-screen waiting panel is shown only for first-page loads; pull-up loads rely on
		// the pull view's own indicator.
		if (start == Integer.MAX_VALUE) {
			pnlWaiting.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);
			// A first-page load starts over, so pull-up is turned back on.
			mPullToRefreshView.setEnableFooterRefresh(true);
		}

		taskRequestComments = new AsyncTaskRequestAPI(this);
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/comment_list";
		request.addArgument("fields",
				"CommentId,ArticleId,UserId,UserNick,UserIcon,Pubtime,Comment,Title");
		request.addArgument("userId", userId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", start);
		taskRequestComments
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						// Once the activity is finishing, the reply is dropped without touching
						// any views.
						if (!UserCommentListActivity.this.isFinishing()) {
							pnlWaiting.setVisibility(View.GONE);
							// Both indicators are reset because either gesture may have started
							// this request.
							mPullToRefreshView.onHeaderRefreshComplete();// 结束
							mPullToRefreshView.onFooterRefreshComplete();// 结束
							if (response.Error != null) {
								Utility.showToast(UserCommentListActivity.this,
										response.Error.Message, Toast.LENGTH_LONG);
								return;
							}
							// A body that does not start with "{" cannot be the expected JSON
							// object, so it is reported as a network error.
							if (!response.ResponseHTML.startsWith("{")) {
								Utility.showToast(UserCommentListActivity.this, R.string.alert_NetWorkErr,
										Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonRoot = new JSONObject(
										response.ResponseHTML);
								if (!jsonRoot.isNull("result")) {
									List<Comment> list = Comment
											.parseJsonArray(jsonRoot
													.getJSONArray("result"));
									if (list != null) {
										// Merge rule: the first reply creates the list, a
										// first-page reload clears it, and later pages append.
										// Example: 20 rows loaded plus a page of 7 gives 27 rows,
										// and footer refresh is turned off because 7 < 20.
										if (commentList == null) {
											commentList = new ArrayList<Comment>();
										} else if (start == Integer.MAX_VALUE) {
											commentList.clear();
										}
										commentList.addAll(list);
										bindList();
										if (list.size() < PAGE_SIZE) {
											mPullToRefreshView
													.setEnableFooterRefresh(false);
										}
									}
								}
								// The title count is read on its own, so it is updated even when
								// "result" is null.
								if (!jsonRoot.isNull("count")) {
									labTitle.setText(getString(R.string.user_comment_list_title,
											jsonRoot.getInt("count")));
								}
							} catch (JSONException e) {
								// Malformed JSON is logged and reported, and the list keeps its
								// previous rows.
								e.printStackTrace();
								Utility.showToast(UserCommentListActivity.this, R.string.alert_JsonDataError,
										Toast.LENGTH_LONG);
							}
						}
					}
				});
		taskRequestComments.execute(request);
	}

	/**
	 * Creates the adapter once around the shared list; after that it only notifies the adapter,
	 * which reads the same list instance.
	 */
	private void bindList() {
		if (commentList != null && commentList.size() > 0) {
			mPullToRefreshView.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new CommentAdapter(commentList);
				listView.setAdapter(adapter);
				// The "last refreshed" time is set only when the adapter is first created.
				mPullToRefreshView.onHeaderRefreshComplete("上次刷新:"
						+ StringUtils.formatDateTime(new Date(), "H时mm分"));
			}
		} else {
			// A first page that came back empty has cleared the shared list, so the adapter is told.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pnlEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}
	}

	/**
	 * Keeps the list reference it is given without copying, so changes the activity makes to
	 * commentList are what getView reads.
	 */
	protected class CommentAdapter extends BaseAdapter {
		private List<Comment> list;

		private DisplayImageOptions options;
		/**
		 * Shared ImageLoader instance; the options below cache in memory and on disk and draw
		 * avatars with corners rounded to radius 5.
		 */
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
		private LayoutInflater inflater;

		public CommentAdapter(List<Comment> list) {
			this.list = list;
			inflater = getLayoutInflater();

			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(5))
					.build();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Only the upper bound is checked: a position at or past the size yields null.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across reloads.
			return position;
		}

		/**
		 * Swaps the backing list without calling notifyDataSetChanged; the caller must notify.
		 */
		public void reload(ArrayList<Comment> list) {
			this.list = list;
		}

		public void addItem(Comment item) {
			list.add(item);
		}

		public void removeItem(int position) {
			list.remove(position);
		}

		public List<Comment> getAllItem() {
			return this.list;
		}

		public void clear() {
			list.clear();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is passed in, and the
			// ViewHolder stored in its tag saves repeated findViewById calls.
			Comment item = list.get(position);
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_user_comment, null);
				holder = new ViewHolder();
				holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				holder.labName = (TextView) view.findViewById(R.id.labName);
				holder.labDate = (TextView) view.findViewById(R.id.labDate);
				holder.labComment = (TextView) view
						.findViewById(R.id.labComment);
				holder.labTitle = (TextView) view.findViewById(R.id.labTitle);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.labName.setText(item.UserNick);
			holder.labDate.setText(StringUtils.formatSmartDateTime(
					item.Pubtime, "MM-dd HH:mm"));
			holder.labComment.setText(item.Comment);
			holder.labTitle.setText(item.Title);
			if (item.UserIcon != null) {
				// Clears a recycled row's old avatar so it is not shown while the new image loads.
				holder.imgIcon.setImageDrawable(null);
				imageLoader.displayImage(item.UserIcon, holder.imgIcon,
						options, animateFirstListener);
			} else {
				// Comments without an icon URL get the bundled placeholder image.
				holder.imgIcon.setImageResource(R.drawable.pic_icon6);
			}
			return view;
		}

		private class ViewHolder {
			ImageView imgIcon;
			TextView labName;
			TextView labDate;
			TextView labComment;
			TextView labTitle;
		}
	}
}
