/*
 * Callbacks the two edge-detecting views fire when a swipe should pull out the left or right menu.
 */
package com.quatator.gushi.view;

import android.view.MotionEvent;
import android.view.View;

public interface OnSlidingMenuListener {
	/**
	 * 左侧滑动菜单滑动进入
	 */
	public abstract void onPullOutLeftMenu(View insideview,MotionEvent ev);
	
	/**
	 * 右侧滑动菜单滑动进入
	 */
	public abstract void onPullOutRightMenu(View insideview,MotionEvent ev);
}
