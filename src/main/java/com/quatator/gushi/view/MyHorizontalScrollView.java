/*
 * Extends HorizontalScrollView so that a swipe past either scroll edge goes to an
 * OnSlidingMenuListener instead of scrolling. onInterceptTouchEvent stores the x of each down.
 * onTouchEvent compares later moves with that x, and once the content is at its left or right end
 * and the finger has moved far enough outward, it fires the matching callback and sets
 * slidingMenu. While that flag is set, the rest of the gesture is consumed here and never reaches
 * the scroll logic.
 */
package com.quatator.gushi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.quatator.gushi.util.Utility;

/**
 * 高度自定义的HorizontalScrollView
 */
public class MyHorizontalScrollView  extends HorizontalScrollView{
	/**
	 * Set by an edge swipe; it makes every later move, and the up or cancel that ends that
	 * gesture, return true without scrolling, and is cleared on the next down, up or cancel.
	 */
	private boolean slidingMenu = false;// 侧滑窗是否开启中
	private int mTouchSlop; 
	private float mLastMotionX;
	private OnSlidingMenuListener slidingMenuListener;
	
	public MyHorizontalScrollView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public OnSlidingMenuListener getOnSlidingMenuListener() {
		return slidingMenuListener;
	}

	public void setOnSlidingMenuListener(
			OnSlidingMenuListener slidingMenuListener) {
		this.slidingMenuListener = slidingMenuListener;
	}
	 
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			// Stored only on down and never updated on move, so travel below is measured from
			// where the finger first landed.
			mLastMotionX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			slidingMenu = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if(slidingMenu) return true;// 侧滑窗开启中，直接返回true，并不执行后续代码。 
			// The threshold is six touch slops, so with a slop of 8 px the finger must move more
			// than 48 px; content narrower than the view keeps scrollX at 0, so only the left case
			// can fire.
			float x = ev.getX();
			// 已滚动到最左端
			if(this.getScrollX() <= 0){
				// 向右滑动
				 if(x > mLastMotionX && (x - mLastMotionX) > (mTouchSlop*6)){
					 if(slidingMenuListener != null){
						 slidingMenuListener.onPullOutLeftMenu(this, ev);
					 }
					 slidingMenu = true;// 开启侧滑窗
					 Utility.println("SlidingMenuView.enableTouch = true, ox="+mLastMotionX+"nx="+x);
					 return true;
				 }
			}else{
				// Example: with a 1000 px child and a 400 px view, the right end is reached at
				// scrollX 600, since 400 + 600 >= 1000.
				int allWidth = this.getChildAt(0).getMeasuredWidth();
				// 已滚动到最右端
				if((getWidth()+getScrollX()) >= allWidth){
					// 向左滑动
					 if(x < mLastMotionX && (mLastMotionX - x) > (mTouchSlop*6)){
						 if(slidingMenuListener != null){
							 slidingMenuListener.onPullOutRightMenu(this, ev);
						 }
						 slidingMenu = true;// 开启侧滑窗
						 Utility.println("SlidingMenuView.enableTouch = true, ox="+mLastMotionX+"nx="+x
								 +",allWidth="+allWidth+",getWidth="+getWidth()+",getScrollX="+getScrollX());
						 return true;
					 }
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Without a menu swipe, up and cancel fall out of the switch into the normal scroll
			// handling.
			if(slidingMenu){
				slidingMenu = false;
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
	
}
