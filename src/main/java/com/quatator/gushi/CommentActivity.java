/*
 * Lets the user write a comment on one article and post it to the server. onCreate reads the
 * article id, title and optional mention name from the Intent, and stops with an error dialog when
 * the id is not positive. The submit click checks the text with isUglyComment and countSameChar,
 * then submitComment sends it through an AsyncTaskRequestAPI. On success it opens
 * CommentListActivity for the same article and finishes itself.
 */
package com.quatator.gushi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.trans.RequestPacket;
import com.quatator.gushi.trans.ResponsePacket;
import com.quatator.gushi.util.Utility;

/**
 * 评论新闻界面
 */
public class CommentActivity extends Activity implements View.OnClickListener {
	// 文章ID
	private int articleId;
	/**
	 * Article title, passed on to the comment list after a successful post.
	 */
	private String title;
	
	// 对谁评论
	private String at;
	
	// 异步回调接口
	private AsyncTaskRequestAPI taskSubmitComment;
	
	// 控件定义
	private ProgressBar progHeader;
	private EditText txtComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 接收传参
		if (getParameters()) {
			// 创建界面
			setContentView(R.layout.comment);
			
			// 初始化控件
			progHeader = (ProgressBar)findViewById(R.id.progHeader);
			txtComment = (EditText)findViewById(R.id.txtComment);
			// Prefills the mention and moves the cursor past it, so typing continues after "@name
			// ".
			if (at != null) {
				txtComment.setText("@" + at + " ");
				txtComment.setSelection(txtComment.getText().length());
			}
			Button btnBack = (Button)findViewById(R.id.btnBack);
			btnBack.setOnClickListener(this);
			Button btnSubmit = (Button)findViewById(R.id.btnSubmit);
			btnSubmit.setOnClickListener(this);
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
		// A missing ArticleId extra reads as 0, which the check below rejects.
		articleId = from.getIntExtra("ArticleId", 0);
		title = from.getStringExtra("Title");
		at = from.getStringExtra("At");
		
		// 验证参数有效性
		if (articleId <= 0) {
			// The dialog's button finishes the activity, and returning false makes onCreate skip
			// setContentView, so no views are bound.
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
	
	/* 点击事件监听 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSubmit:
			// 判断编辑内容是否有效
			if (txtComment.getText().toString().trim().length() <= 0) {
				Utility.showToast(this, R.string.news_comment_miss, Toast.LENGTH_SHORT);
				txtComment.requestFocus();
			}
			else {
				// 去掉@开头部分再检查内容是否合法
				if (txtComment.getText().toString().startsWith("@")) {
					// 查找空格位置
					int end = txtComment.getText().toString().indexOf(" ");
					// With no space the text is only the mention: "@Tom" gives end 4, and the
					// length check below then finds nothing after it.
					if (end < 0) {
						end = txtComment.getText().toString().length();
					}
					
					// 空格后面是否有内容
					if (txtComment.getText().toString().trim().length() <= end) {
						Utility.showToast(this, R.string.news_comment_miss, Toast.LENGTH_SHORT);
						txtComment.requestFocus();
					}
					else {
						// For "@Tom hello", end is 4 and substring(5) checks "hello". The full
						// text, mention included, is what gets submitted.
						if (isUglyComment(txtComment.getText().toString().trim().substring(end + 1))) {
							txtComment.requestFocus();
							Utility.showToast(this, R.string.news_comment_ugly, Toast.LENGTH_SHORT);
						}
						else {
							// 提交评论
							submitComment(txtComment.getText().toString());
						}
					}
				}
				else {
					// 检查评论内容是否合法
					if (isUglyComment(txtComment.getText().toString().trim())) {
						txtComment.requestFocus();
						Utility.showToast(this, R.string.news_comment_ugly, Toast.LENGTH_SHORT);
					}
					else {
						// 提交评论
						submitComment(txtComment.getText().toString());
					}
				}
			}
			break;
		}
	}	
	
	/* 判断是否是随意评论（少于5个字符也算） */
	private static boolean isUglyComment(String comment) {
		// Treats text as throwaway if it has fewer than 5 characters, or if a checked character is
		// followed by 3 or more copies of itself. Start positions run from 0 to max(length-8, 5),
		// so 0..12 for 20 characters, and lastChar skips a start that repeats the previous
		// character. For "aaaab", i=0 finds three more 'a' and returns true.
		if (comment.length() >= 5) {
			String lastChar = null;
			int end = comment.length() - 8;
			if (end < 5) {
				end = 5;
			}
			for (int i = 0; i <= end; i++) {
				if (i < comment.length() - 1) {
					String c = comment.substring(i, i+1);
					if (!c.equals(lastChar)) {
						if (countSameChar(comment, c, i+1) >= 3) {
							return true;
						}
						lastChar = c;
					}
				}
			}
		}
		else {
			return true;
		}
		return false;
	}
	
	/* 统计从start起连续与c相同的字符数（c非空白时跳过空白） */
	private static int countSameChar(String comment, String c, int start) {
		// Counts matches after start until the first different character. When c is not blank,
		// blanks between matches are skipped, so "a a a a" counts 3 for the first 'a'. For a blank
		// c, every character is compared.
		int count = 0;
		for (int i=start; i<comment.length(); i++) {
			String next = comment.substring(i, i + 1);
			if (c.trim().length() > 0 && next.trim().length() <= 0) {
				continue;
			}
			if (next.equals(c)) {
				count++;
			}
			else {
				break;
			}
		}
		return count;
	}

	/* 提交评论 */
	private void submitComment(String comment) {
		// 检查是否在执行异步调用请求中，是的话则取消该请求
		if ((taskSubmitComment != null)
				&& (taskSubmitComment.getStatus().equals(AsyncTask.Status.RUNNING))) {
			taskSubmitComment.cancel(true);
		}
		
		// 显示刷新进度
		progHeader.setVisibility(View.VISIBLE);
		
		// 初始化回收对象
		taskSubmitComment = new AsyncTaskRequestAPI(this);

		// 初始化请求数据参数
		RequestPacket request = new RequestPacket();
		request.api = "/?json=gender/post_comment";
		request.addArgument("articleId", articleId);
		// userId is sent only when MyApp holds a ticket, and otherwise the comment goes without
		// one.
		if (MyApp.getTicket() != null) {
			request.addArgument("userId", MyApp.getTicket().UserId);
		}
		request.addArgument("comment", comment);
		
		// 设置服务调用完毕回调
		taskSubmitComment.setOnAsyncTaskListener(new OnAsyncTaskEventListener(){
			@Override
			public void OnPostExecute(ResponsePacket response) {
				// A reply that arrives after the activity began finishing is ignored, and the
				// progress bar is left as it is.
				if (!CommentActivity.this.isFinishing()) {
					// 隐藏刷新进度
					progHeader.setVisibility(View.GONE);
					
					// 验证服务调用结果
					if (response.Error != null) {
						// A server error keeps the activity open with the text intact, so the user
						// can submit again.
						Utility.showToast(CommentActivity.this, response.Error.Message, Toast.LENGTH_LONG);
					}
					else {
						// 提示评论成功
						Utility.showToast(CommentActivity.this, R.string.news_comment_success, Toast.LENGTH_SHORT);
						
						// 跳转至评论列表
						Intent intent = new Intent(CommentActivity.this, CommentListActivity.class);
						intent.putExtra("ArticleId", articleId);
						intent.putExtra("Title", title);
						startActivity(intent);
	
						// Finishing after starting the list leaves the list, not the editor, on
						// the back stack.
						finish();
					}
				}
			}
		});

		// 执行异步数据回调
		taskSubmitComment.execute(request);
	}
}
