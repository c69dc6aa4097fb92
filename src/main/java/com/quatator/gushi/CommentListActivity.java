/*
 * Shows one article's comments in pages of 20 inside a pull-to-refresh list. Every load goes
 * through loadData, which sends the article id and a startId. Integer.MAX_VALUE means a full
 * reload, while a pull-up sends the CommentId of the last loaded comment. The reply is parsed into
 * Comment objects and added to commentList, the same list object CommentAdapter renders, so
 * bindList only has to notify the adapter. Tapping a comment opens CommentActivity addressed to
 * its author, and the write button opens it for the article and closes this page.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 新闻评论列表页
 */
public class CommentListActivity extends Activity implements View.OnClickListener, 
		PullToRefreshView.OnHeaderRefreshListener,  PullToRefreshView.OnFooterRefreshListener {
	// 每页数据条数
	private static final int PAGE_SIZE = 20;

	// 文章ID
	private int articleId;
	/**
	 * Shown above the list and passed to CommentActivity by the write button.
	 */
	private String title;
	
	// 评论列表
	private List<Comment> commentList;
	
	// 异步回调接口
	private AsyncTaskRequestAPI taskRequestComments;
	
	// 控件定义
	private ListView listView;
	/**
	 * Created once, on the first non-empty bind, around commentList. commentList must not be
	 * replaced after that, or the adapter would keep rendering the old list.
	 */
	private CommentAdapter adapter;
	private Button btnWrite;
	private ProgressBar progHeader;
	private LinearLayout pnlEmpty;
	private LinearLayout pnlWaiting;
	/**
	 * Both refresh callbacks lead into loadData. Footer refresh is switched off when a page comes
	 * back short and back on by each full reload.
	 */
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Shows the total taken from the reply's count field.
	 */
	private TextView labTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 接收传参
		if (getParameters()) {
			// 创建界面
			setContentView(R.layout.comment_list);
			
			// 初始化控件
			initView();
			
			// 加载数据
			loadData(Integer.MAX_VALUE);
		}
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
	
	/**
	 * 接收调用参数
	 */
	private boolean getParameters(){
		boolean valid = false;
		
		Intent from = this.getIntent();
		// A missing ArticleId reads as 0 and is rejected below.
		articleId = from.getIntExtra("ArticleId", 0);
		title = from.getStringExtra("Title");

		// 验证参数有效性
		if (articleId <= 0) {
			// The dialog's button finishes the activity, and returning false makes onCreate skip
			// the layout and the first load.
			AlertDialog.Builder dlgBuilder=new AlertDialog.Builder(this);
			dlgBuilder.setTitle(getString(R.string.alert_title));
			dlgBuilder.setMessage(getString(R.string.alert_ParameterErr));
			dlgBuilder.setNeutralButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}
			});
			AlertDialog alert = dlgBuilder.create();
			alert.show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// 页面标题
		labTitle = (TextView)findViewById(R.id.labTitle);

		// 显示新闻标题
		TextView labNewsTitle = (TextView)findViewById(R.id.labNewsTitle);
		labNewsTitle.setText(title);
		
		// 返回按钮
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		
		// 写点评论按钮
		btnWrite = (Button)findViewById(R.id.btnWrite);
		btnWrite.setOnClickListener(this);
		
		// 加载进度
		progHeader = (ProgressBar)findViewById(R.id.progHeader);

		// 无数据提示
		pnlEmpty = (LinearLayout)findViewById(R.id.pnlEmpty);
		// Both panels start hidden, and loadData and bindList decide which one shows.
		pnlEmpty.setVisibility(View.GONE);
		
		// 读取数据中提示
		pnlWaiting = (LinearLayout)findViewById(R.id.pnlWaiting);
		pnlWaiting.setVisibility(View.GONE);
		
		// 下拉刷新控件
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setEnableFooterRefresh(true);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		// 初始化评论列表
		listView = (ListView)findViewById(R.id.ListView01);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// getItem returns null past the end of the list, so the null check covers taps
				// that map outside the loaded comments.
				Comment comment =(Comment)adapter.getItem(position);
				if (comment != null) {
					// 跳转至“评论”页
					Intent intent = new Intent(CommentListActivity.this, CommentActivity.class);
					intent.putExtra("ArticleId", comment.ArticleId);
					intent.putExtra("Title", comment.Title);
					String at;
					if (comment.UserNick != null) {
						at = comment.UserNick;
					}
					else {
						// An anonymous author is addressed by the same formatted name the row
						// shows, built from the CommentId.
						at = getString(R.string.news_comment_anonymity, comment.CommentId);
					}
					intent.putExtra("At", at);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down reloads from the first page, and the list is replaced when the reply
		// arrives.
		loadData(Integer.MAX_VALUE);
	}
	
	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Before any reply has filled commentList nothing is requested. An empty list keeps lastId
		// at Integer.MAX_VALUE, which turns the pull-up into a full reload.
		if (commentList != null) {
			int lastId = Integer.MAX_VALUE;
			if (commentList.size() > 0) {
				// The next page is asked for by the id of the last row. For example, 20 loaded
				// comments ending at id 981 send startId 981.
				lastId = commentList.get(commentList.size() - 1).CommentId;
			}
			loadData(lastId);
		}
	}

	/* 加载数据 */
	private void loadData(final int start) {
		// 检查是否在执行异步调用请求中，是的话则取消该请求
		if ((taskRequestComments != null) 
				&& (taskRequestComments.getStatus().equals(AsyncTask.Status.RUNNING))) {
			taskRequestComments.cancel(true);
		}
		
		// 显示读取中提示
		if (start == Integer.MAX_VALUE){
			pnlWaiting.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);
			// A full reload starts from the newest comments, so pull-up loading is turned back on.
			mPullToRefreshView.setEnableFooterRefresh(true);
		}
		
		// 初始化回收对象
		taskRequestComments = new AsyncTaskRequestAPI(this);

		// 初始化请求数据参数
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/comment_list";
		request.addArgument("fields", "CommentId,ArticleId,UserId,UserNick,UserIcon,Pubtime,Comment,Title");
		request.addArgument("articleId", articleId);
		request.addArgument("pageSize", PAGE_SIZE);
		request.addArgument("startId", start);
		
		// 设置服务调用完毕回调
		taskRequestComments.setOnAsyncTaskListener(new OnAsyncTaskEventListener(){
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// A reply that arrives while the activity is finishing is dropped.
				if (!CommentListActivity.this.isFinishing()) {
					// 隐藏刷新进度
					pnlWaiting.setVisibility(View.GONE);
					
					// 更新下拉刷新状态
					mPullToRefreshView.onHeaderRefreshComplete();
					// Both header and footer states are completed whichever gesture started the
					// load, and also on error.
					mPullToRefreshView.onFooterRefreshComplete();
					
					if (response.Error != null) {
						Utility.showToast(CommentListActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					}
					else {
						// 判断返回数据是否有效
						if (!response.ResponseHTML.startsWith("{")) {
							// A body that doesn't begin with "{" is reported as a network failure
							// instead of being parsed.
							Utility.showToast(CommentListActivity.this, R.string.alert_NetWorkErr, Toast.LENGTH_LONG);
						}
						else {
							try {
								JSONObject obj = new JSONObject(response.ResponseHTML);

								// 解析并保存评论列表
								if (!obj.isNull("result")) {
									List<Comment> comments = Comment.parseJsonArray(obj.getJSONArray("result"));
									if (comments != null) {
										// The first successful reply creates the list. Later full
										// reloads clear it in place and pull-ups append to it,
										// keeping the adapter's reference valid.
										if (commentList == null) {
											commentList = new ArrayList<Comment>();
										}
										else if (start == Integer.MAX_VALUE) {
											commentList.clear();
										}
										commentList.addAll(comments);
										
										// 绑定评论列表至控件
										bindList();
										
										// 如果没有就隐藏加载更多
										if (comments.size() < PAGE_SIZE) {
											// A page shorter than PAGE_SIZE is treated as the last
											// one, so pull-up stays off until the next full
											// reload.
											mPullToRefreshView.setEnableFooterRefresh(false);
										}
									}
								}
								// count is read even when result is null or unparsable into
								// comments.
								if (!obj.isNull("count")) {
									// 显示评论总数
									int count = obj.getInt("count");
									labTitle.setText(getString(R.string.news_comment_title, count));
								}
							} catch (JSONException e) {
								// Parse errors are only logged and no message reaches the user.
								e.printStackTrace();
							}
						}
					}
				}
			}
		});

		// 执行异步数据回调
		taskRequestComments.execute(request);
	}
	
	/* 绑定评论列表至控件 */
	private void bindList() {
		if ((commentList != null) && (commentList.size() > 0)) {
			mPullToRefreshView.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			else {
				adapter = new CommentAdapter(commentList);
				listView.setAdapter(adapter);
				// The last-refresh time is set only when the adapter is first created. Later binds
				// leave the header text unchanged.
				mPullToRefreshView.onHeaderRefreshComplete("上次刷新:"
						+ StringUtils.formatDateTime(new Date(),
								"H时mm分"));
			}
		}
		else {
			// An empty list shows the empty panel; the pull view's visibility is left as is. A
			// reload that came back empty has cleared the shared list, so the adapter is told.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			pnlEmpty.setVisibility(View.VISIBLE);
		}
	}

	/* 点击事件监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnWrite:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("ArticleId", articleId);
			intent.putExtra("Title", title);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 评论列表适配器
	 */
	protected class CommentAdapter extends BaseAdapter {
	    private List<Comment> list;
	    private LayoutInflater inflater = CommentListActivity.this.getLayoutInflater();

		// 图片加载回调
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private ImageLoadingListener animateFirstListener = new TabMainActivity.GlobalsDisplayListener();
		// 图片加载配置
		private DisplayImageOptions options;

	    /**
	     * Keeps the caller's list object itself, so changes to commentList appear after
	     * notifyDataSetChanged. Avatars are cached in memory and on disc, and drawn with rounded
	     * corners of radius 6.
	     */
	    public CommentAdapter(List<Comment> list){
	        this.list = list;
	        
			// 使用 DisplayImageOptions.Builder 创建DisplayImageOptions
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(6))
					.build();
		}
	    
	    public int getCount() {
	        return list == null ? 0 : list.size();
	    }

	    public Object getItem(int position) {
	        // Returns null, instead of throwing, for positions at or beyond the size.
	        return position < list.size() ? list.get(position) : null;
	    }

	    public long getItemId(int position) {
	        return position;
	    }
	    
	    /**
	     * Assigning a new list here detaches the adapter from the activity's commentList.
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

	    public List<Comment> getAllItem(){
	        return list;
	    }
	    
	    public void clear() {
		    list.clear();
		}

		/* 构造Item */
	    public View getView(int position, View view, ViewGroup parent) {
	        ViewHolder holder;
	        final Comment item = list.get(position);
	        // Rows are inflated once and then reused, and the ViewHolder kept as the tag avoids
	        // repeated findViewById calls.
	        if (view == null) {
	            //加载 layout
	            view = inflater.inflate(R.layout.list_item_comment, null);
	            holder = new ViewHolder();
	            holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
	            holder.labName = (TextView) view.findViewById(R.id.labName);
	            holder.labDate = (TextView) view.findViewById(R.id.labDate);
	            holder.labComment = (TextView) view.findViewById(R.id.labComment);
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder) view.getTag();
	        }
	        
	        // 用户图标
	        if(item.UserIcon != null) {
	    		// Clears a reused row's old avatar before the asynchronous load, so the previous
	    		// picture isn't shown meanwhile.
	    		holder.imgIcon.setImageDrawable(null);
	    	    // 加载头像
	    		imageLoader.displayImage(item.UserIcon, holder.imgIcon, options, animateFirstListener);
	    	} else {
	    		holder.imgIcon.setImageResource(R.drawable.pic_icon72);
	    	}
	        
	        // 用户名
	        if (item.UserNick != null) {
	        	holder.labName.setText(item.UserNick);
	        }
	        else {
	        	// Anonymous rows show a name formatted from the CommentId, matching the mention
	        	// used on tap.
	        	holder.labName.setText(getString(R.string.news_comment_anonymity, item.CommentId));
	        }
	        // 评论时间
	        holder.labDate.setText(StringUtils.formatSmartDateTime(
					item.Pubtime, "MM-dd HH:mm"));
	        // 评论内容
	        holder.labComment.setText(item.Comment.trim());
	        
	        return view;
	    }

	    private class ViewHolder {
	        ImageView imgIcon;
	    	TextView labName;
	        TextView labDate;
	        TextView labComment;
	    }
	}
}
