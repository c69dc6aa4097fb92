/*
 * A NewsPageActivity hosted inside TabMainActivity. It inflates its own layout, runs the inherited
 * initView, and routes the category and user buttons to the parent's left and right menus.
 * getParent() is cast to TabMainActivity, so the page must run embedded in that activity.
 */
package com.quatator.gushi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 游戏新闻主页
 */
public class GameNewsPageActivity extends NewsPageActivity {
	private TabMainActivity parent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化父窗体
		parent = (TabMainActivity)this.getParent();
		
		// 创建界面
		setContentView(R.layout.game_news_page);
		
		// 初始化新闻页view
		initView();
		
		// 初始化控件
		Button btnCategory = (Button)findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		Button btnUser = (Button)findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);
	}

	// 清除父窗体中的滑动忽略控件
	@Override
	public void onResume() {
		super.onResume();
		parent.clearSlidingIgnoredView();
	}
	
	
	/* 点击事件监听 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnCategory:
			// 显示菜单
			parent.showLeftMenu();
			break;
		case R.id.btnUser:
			// 显示个人菜单
			parent.showRightMenu();
			break;
		}
	}
}
