/*
 * Applies the same edge-swipe detection to a ViewPager, using the page position instead of the
 * scroll offset. A rightward swipe on the first page fires onPullOutLeftMenu, and a leftward swipe
 * on the last page fires onPullOutRightMenu. Each needs more than six touch slops of travel from
 * the down point saved in onInterceptTouchEvent. After either callback, the slidingMenu flag makes
 * the pager swallow the rest of the gesture so pages do not turn, and the flag is cleared on the
 * next down, up or cancel.
 */
package com.quatator.gushi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.quatator.gushi.util.Utility;

public class MyViewPager extends ViewPager {
	private boolean slidingMenu = false;// 侧滑窗是否开启中
	private int mTouchSlop;
	private float mLastMotionX;
	private OnSlidingMenuListener slidingMenuListener;

	public MyViewPager(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * getter 获取左右滑动菜单的监听器
	 */
	public OnSlidingMenuListener getOnSlidingMenuListener() {
		return slidingMenuListener;
	}

	/**
	 * setter 设置左右滑动菜单的监听器
	 * 
	 * @param slidingMenuListener
	 */
	public void setOnSlidingMenuListener(
			OnSlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			slidingMenu = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (slidingMenu)
				return true;// 侧滑窗开启中，直接返回true，并不执行后续代码。
			// With no adapter there is no page count to test against, so the move goes straight to
			// the pager.
			if (this.getAdapter() == null)
				break;

			// With a single page, item 0 is also the last item, but the else-if means only the
			// rightward, left-menu swipe is checked.
			float x = ev.getX();
			// 处于第一页
			if (this.getCurrentItem() == 0) {
				// 向右滑动
				if (x > mLastMotionX && (x - mLastMotionX) > (mTouchSlop * 6)) {
					if (slidingMenuListener != null) {
						slidingMenuListener.onPullOutLeftMenu(this, ev);
					}
					slidingMenu = true;// 开启侧滑窗
					Utility.println("SlidingMenuView.enableTouch = true, ox="
							+ mLastMotionX + "nx=" + x);
					return true;
				}
			} else if (this.getCurrentItem() == this.getAdapter().getCount() - 1) {
				// 向左滑动
				if (x < mLastMotionX && (mLastMotionX - x) > (mTouchSlop * 6)) {
					if (slidingMenuListener != null) {
						slidingMenuListener.onPullOutRightMenu(this, ev);
					}
					slidingMenu = true;// 开启侧滑窗
					Utility.println("SlidingMenuView.enableTouch = true, ox="
							+ mLastMotionX + "nx=" + x);
					return true;
				}
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (slidingMenu) {
				slidingMenu = false;
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
}
