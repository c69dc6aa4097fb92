/*
 * Shows up to five comments of one article, with the total count, an add-comment link and a button
 * to the full comment list. The article id and title arrive through the arguments bundle.
 * onActivityCreated starts loadData, whose async request callback parses the JSON reply, stores
 * the total in count and hands the parsed comments to bindList. bindList builds one row per
 * comment. Clicks on the add link, on any comment row or on the list button all go through
 * onClick, which opens CommentActivity or CommentListActivity with the same id and title.
 */
package com.quatator.gushi.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quatator.gushi.AsyncTaskRequestAPI;
import com.quatator.gushi.CommentActivity;
import com.quatator.gushi.CommentListActivity;
import com.quatator.gushi.OnAsyncTaskEventListener;
import com.quatator.gushi.R;
import com.quatator.gushi.TabMainActivity;
import com.quatator.gushi.entity.Comment;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailCommentFragment extends Fragment implements View.OnClickListener {
	private int articleId;
	private String title;
	/**
	 * Total comments reported by the server; it stays 0 when the reply has no count, and then
	 * bindList shows the empty panel.
	 */
	private int count = 0;
	
	private LinearLayout pnlEmpty;
	private LinearLayout pnlBody;
	private LinearLayout pnlAd;
	private Button btnCommentList;
	private TextView labNum;
	private TextView btnComment;
	
	/**
	 * Kept from onCreateView so bindList can inflate comment rows later, after the request
	 * returns.
	 */
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener imageLoaderListener;

	private AsyncTaskRequestAPI taskRequestComments;

	public NewsDetailCommentFragment() {
		super();
		imageLoader = ImageLoader.getInstance();
		
		imageLoaderListener = new TabMainActivity.GlobalsDisplayListener();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = null;
		// Both branches read the arguments bundle; with neither arguments nor saved state,
		// articleId stays 0 and title stays null.
		if(savedInstanceState != null){
			args = getArguments();
			articleId = args.getInt("ArticleId");
			title = args.getString("Title");
		}else if(getArguments() != null){
			args = getArguments();
			articleId = args.getInt("ArticleId");
			title = args.getString("Title");
		}
		
		// Avatar options with rounded corners of radius 6, cached in memory and on disk, used for
		// every row's user icon.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(6))
		.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.news_detail_comments, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		labNum = (TextView)view.findViewById(R.id.labNum);

		pnlEmpty = (LinearLayout)view.findViewById(R.id.pnlEmpty);
		// The empty panel and the list button start hidden; bindList sets their visibility once
		// the count is known.
		pnlEmpty.setVisibility(View.GONE);
		
		pnlBody = (LinearLayout)view.findViewById(R.id.pnlBody);

		btnCommentList = (Button)view.findViewById(R.id.btnCommentList);
		btnCommentList.setOnClickListener(this);
		btnCommentList.setVisibility(View.GONE);
		
		pnlAd = (LinearLayout)view.findViewById(R.id.pnlAd);
		
		btnComment = (TextView)view.findViewById(R.id.btnComment);
		// The text is underlined through HTML. This view has no tag, so onClick passes a null At
		// extra for it.
		btnComment.setText(Html.fromHtml("<u>" + getActivity().getString(R.string.news_add_comment) + "</u>"));
		btnComment.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs before super and after the activity exists, because the request task is built from
		// getActivity().
		loadData();
		
		super.onActivityCreated(savedInstanceState);
	}

	private void loadData() {
		// A still-running earlier request is cancelled before a new task replaces the field.
		if(taskRequestComments != null && taskRequestComments.getStatus().equals(AsyncTask.Status.RUNNING)){
			taskRequestComments.cancel(true);
		}
		taskRequestComments = new AsyncTaskRequestAPI(getActivity());
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/comment_list";
		request.addArgument("fields", "CommentId,ArticleId,UserId,UserNick,UserIcon,Pubtime,Comment,Title");
		request.addArgument("articleId", articleId);
		// At most five comments are requested; bindList shows the full-list button when count
		// exceeds this same 5.
		request.addArgument("pageSize", 5);
		request.addArgument("startId", Integer.MAX_VALUE);
		taskRequestComments.setOnAsyncTaskListener(new OnAsyncTaskEventListener(){
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// The reply is skipped when the fragment is detached, the request failed or the
				// body is not a JSON object; the panels then keep their initial visibility.
				if(getActivity() != null && response.Error == null && response.ResponseHTML.startsWith("{")){
					JSONObject obj = null;
					try {
						obj = new JSONObject(response.ResponseHTML);
						
						if (!obj.isNull("count")) {
							count = obj.getInt("count");
						}

						// Without a result array bindList is never called, so a count alone does
						// not update the view.
						if (!obj.isNull("result")) {
							List<Comment> arrComment = Comment.parseJsonArray(obj.getJSONArray("result"));
							if (arrComment != null) {
								NewsDetailCommentFragment.this.bindList(arrComment);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}});
		taskRequestComments.execute(request);
	}
	
	private void bindList(List<Comment> comments) {
		// For example, count 12 shows "(12)" and the list button, since 12 > 5; count 3 hides the
		// button; count 0 shows only the empty panel.
		labNum.setText("(" + count + ")");

		if (count > 5) {
			btnCommentList.setVisibility(View.VISIBLE);
		} else {
			btnCommentList.setVisibility(View.GONE);
		}

		if (count > 0) {
			pnlBody.setVisibility(View.VISIBLE);
			pnlEmpty.setVisibility(View.GONE);
			
			// Rows are appended to whatever pnlBody already holds, and nothing here removes
			// earlier ones. When count is above 0 but the list is empty, the body is shown with no
			// rows.
			for(Comment item : comments) {
				// Create the child item view.
				View view = inflater.inflate(R.layout.list_item_comment1, pnlBody, false);
		
				final ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
				final TextView labName = (TextView) view.findViewById(R.id.labName);
				final TextView labDate = (TextView) view.findViewById(R.id.labDate);
				final TextView labComment = (TextView) view.findViewById(R.id.labComment);
		
				if (item.UserIcon != null) {
					imgIcon.setImageDrawable(null);
					imageLoader.displayImage(item.UserIcon, imgIcon, options, imageLoaderListener);
				} else {
					imgIcon.setImageResource(R.drawable.pic_icon72);
				}
		
				if (item.UserNick != null) {
					labName.setText(item.UserNick);
				} else {
					// Commenters without a nick get a formatted placeholder name built from the
					// CommentId.
					labName.setText(getString(R.string.news_comment_anonymity, item.CommentId));
				}
				labDate.setText(StringUtils.formatSmartDateTime(item.Pubtime, "MM-dd HH:mm"));
				labComment.setText(item.Comment.trim());

				view.setClickable(true);
				// Every row reuses the btnReply id and carries the shown name as its tag, so
				// onClick opens CommentActivity with that name as the At extra.
				view.setId(R.id.btnReply);
				view.setTag(labName.getText().toString());
				view.setOnClickListener(this);

				pnlBody.addView(view);
			}
		}else{
			pnlEmpty.setVisibility(View.VISIBLE);
			pnlBody.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnComment:
		// btnComment falls through to the reply case; only rows have a tag, so At is null for a
		// new comment.
		case R.id.btnReply:
			String at = (String)v.getTag();
			Intent intent = new Intent(getActivity(), CommentActivity.class);
			intent.putExtra("ArticleId", articleId);
			intent.putExtra("Title", title);
			intent.putExtra("At", at);
			startActivity(intent);
			break;
		case R.id.btnCommentList:
			Intent intent1 = new Intent(getActivity(), CommentListActivity.class);
			intent1.putExtra("ArticleId", articleId);
			intent1.putExtra("Title", title);
			startActivity(intent1);
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
