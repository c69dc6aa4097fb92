/*
 * Shows the articles one user has marked as favorites, fetched a page at a time using an offset. A
 * startId of 0 marks the first page, and each later page passes the number of rows already loaded.
 * Pull-down and pull-up both call loadData, which cancels a running request, sends a new one, and
 * on success merges the rows into favoriteList. That list is shared by reference with
 * FavoriteAdapter and redrawn through bindList. Tapping a row opens the article detail screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.entity.Favorite;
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

public class UserFavoriteListActivity extends Activity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private ProgressBar progHeader;
	private LinearLayout pnlWaiting;
	private LinearLayout pnlEmpty;
	private TextView labTitle;
	private ListView listView;

	/**
	 * Null until the first successful reply; the adapter reads this same instance.
	 */
	private List<Favorite> favoriteList;
	private FavoriteAdapter adapter;

	private int userId;

	/**
	 * The latest request, kept so the next load can cancel it while it is running.
	 */
	private AsyncTaskRequestAPI taskRequestFavorites;
	/**
	 * Page size; a shorter reply turns pull-up loading off.
	 */
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_favorite_list);

		initView();

		// Defaults to 0 when the Intent has no "UserId" extra, and must be set before loadData
		// sends it.
		userId = getIntent().getIntExtra("UserId", 0);
		// Offset 0 is what loadData treats as a first-page load.
		loadData(0);
	}

	@Override
	public void onResume() {
		super.onResume();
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
				// The typed getItem returns a Favorite directly, so no cast is needed.
				Favorite item = adapter.getItem(position);
				Intent intent = new Intent(UserFavoriteListActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("ArticleId", item.ArticleId);
				startActivity(intent);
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
		loadData(0);
	}

	/**
	 * 上拉加载事件
	 * 
	 * @param view
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (favoriteList != null) {
			// Offset paging: with 40 rows loaded the next request sends startId 40. An empty list
			// sends 0, which loadData treats as a first-page reload.
			loadData(favoriteList.size());
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param start
	 */
	private void loadData(final int start) {
		// Only a RUNNING request is cancelled before the field is overwritten.
		if (taskRequestFavorites != null && taskRequestFavorites.getStatus().equals(AsyncTask.Status.RUNNING)) {
			taskRequestFavorites.cancel(true);
    	}
		// Only first-page loads show the waiting panel and hide the empty panel.
		if (start == 0) {
			pnlWaiting.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);
			// A first-page load starts over, so pull-up is turned back on.
			mPullToRefreshView.setEnableFooterRefresh(true);
		}

		taskRequestFavorites = new AsyncTaskRequestAPI(this);
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/get_favorite_list";
		request.addArgument("fields", "ArticleId,UserId,CreateTime,Title");
		request.addArgument("userId", userId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", start);
		taskRequestFavorites
				.setOnAsyncTaskListener(new OnAsyncTaskEventListener() {
					@Override
					public void OnPostExecute(ResponsePacket response) {
						// Replies that arrive after the activity starts finishing are ignored.
						if (!UserFavoriteListActivity.this.isFinishing()) {
							pnlWaiting.setVisibility(View.GONE);
							// Both indicators are reset, whichever gesture started the request.
							mPullToRefreshView.onHeaderRefreshComplete();// 结束
							mPullToRefreshView.onFooterRefreshComplete();// 结束
							if (response.Error != null) {
								Utility.showToast(UserFavoriteListActivity.this,
										response.Error.Message, Toast.LENGTH_LONG);
								return;
							}
							// A reply body that is not a JSON object is shown as a network error.
							if (!response.ResponseHTML.startsWith("{")) {
								Utility.showToast(UserFavoriteListActivity.this,
										R.string.alert_NetWorkErr, Toast.LENGTH_LONG);
								return;
							}
							try {
								JSONObject jsonRoot = new JSONObject(
										response.ResponseHTML);
								if (!jsonRoot.isNull("result")) {
									List<Favorite> list = Favorite
											.parseJsonArray(jsonRoot
													.getJSONArray("result"));
									if (list != null) {
										// The first reply creates the list, a reload from offset 0
										// clears it, and later pages append. Example: 20 rows plus
										// a page of 5 gives 25 rows, and footer refresh stops
										// because 5 < 20.
										if (favoriteList == null) {
											favoriteList = new ArrayList<Favorite>();
										} else if (start == 0) {
											favoriteList.clear();
										}
										favoriteList.addAll(list);
										bindList();
										if (list.size() < PAGE_SIZE) {
											mPullToRefreshView
													.setEnableFooterRefresh(false);
										}
									}
								}
								// The count in the title is updated from "count" whether or not
								// "result" held rows.
								if (!jsonRoot.isNull("count")) {
									labTitle.setText(getString(R.string.user_favorite_list_title,
											jsonRoot.getInt("count")));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		taskRequestFavorites.execute(request);
	}

	/**
	 * Builds the adapter once over the shared list and only notifies it on later calls; an empty
	 * or missing list shows the empty panel.
	 */
	private void bindList() {
		if (favoriteList != null && favoriteList.size() > 0) {
			mPullToRefreshView.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new FavoriteAdapter(favoriteList);
				listView.setAdapter(adapter);
				// The refresh time label is set only on the first bind.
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
	 * Wraps the given list without copying it; the activity changes the list and then calls
	 * notifyDataSetChanged.
	 */
	protected class FavoriteAdapter extends BaseAdapter {
		private List<Favorite> list;
		private LayoutInflater inflater;

		public FavoriteAdapter(List<Favorite> list) {
			this.list = list;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Favorite getItem(int position) {
			// Returns null when the position is at or past the end of the list.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		/**
		 * Replaces the backing list without notifying the ListView.
		 */
		public void reload(ArrayList<Favorite> list) {
			this.list = list;
		}

		public void addItem(Favorite item) {
			list.add(item);
		}

		public void removeItem(int position) {
			list.remove(position);
		}

		public List<Favorite> getAllItem() {
			return this.list;
		}
		
		public void clear() {
			list.clear();
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder kept in each view's tag, so only the date
			// and title are rebound here.
			Favorite item = list.get(position);
			if (view == null) {
				view = inflater.inflate(R.layout.list_item_favorite, null);
				holder = new ViewHolder();
				holder.labDate = (TextView) view.findViewById(R.id.labDate);
				holder.labTitle = (TextView) view.findViewById(R.id.labTitle);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.labDate.setText(StringUtils.formatSmartDateTime(
					item.CreateTime, "MM-dd HH:mm"));
			holder.labTitle.setText(item.Title);
			return view;
		}

		private class ViewHolder {
			TextView labDate;
			TextView labTitle;
		}
	}
}
