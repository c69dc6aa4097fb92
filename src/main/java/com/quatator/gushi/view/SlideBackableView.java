/*
 * Lets a quick rightward drag across this layout close its Activity by calling onBackPressed. The
 * down position, in raw screen coordinates, and its time are stored in onInterceptTouchEvent. Each
 * later move, whether seen while intercepting or in onTouchEvent, measures the drag from that
 * point. A mostly horizontal rightward drag asks the parent not to intercept, and the back call
 * fires once the drag passes half the view width within 600 ms of the down.
 */
package com.quatator.gushi.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

public class SlideBackableView extends LinearLayout {
	private int mLastMotionX;
	private int mLastMotionY;

	private long mLastMotionTime;

	private VelocityTracker mVelocityTracker;

	public SlideBackableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录按下时的坐标和时间
			mLastMotionX = (int) ev.getRawX();
			mLastMotionY = (int) ev.getRawY();
			mLastMotionTime = System.currentTimeMillis();

			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) (ev.getRawX() - mLastMotionX);
			int moveY = (int) (ev.getRawY() - mLastMotionY);
			// x方向向右移动且y方向有移动时才处理
			if (moveX > 0 && Math.abs(moveY) > 0) {
				// A drag at 45 degrees or flatter, such as 30 px right and 10 px down, keeps
				// ancestors from taking the gesture.
				if (moveX >= Math.abs(moveY)) {
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
				int deltaX = (int) ev.getRawX() - mLastMotionX;// X方向位移
				long endTime = System.currentTimeMillis();
				long interval = endTime - mLastMotionTime;
				// Example: in a 720 px wide view, the finger must be more than 360 px right of its
				// down point no later than 600 ms after the down.
				if (deltaX > this.getWidth() * 0.5 && interval <= 600) {
					// 触发事件
					if (getContext() instanceof Activity) {
						((Activity) getContext()).onBackPressed();
					}
					// Once per gesture: later moves are past the 600 ms until the next down.
					mLastMotionTime = 0;
				}
			}
			break;

		default:
			break;

		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) ev.getRawX() - mLastMotionX;

			long endTime = System.currentTimeMillis();
			long interval = endTime - mLastMotionTime;
			int moveX = (int) (ev.getRawX() - mLastMotionX);
			int moveY = (int) (ev.getRawY() - mLastMotionY);
			if (moveX > 0 && Math.abs(moveY) > 0) {
				if (moveX >= Math.abs(moveY)) {
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			// Unlike the intercept path, this check does not need any vertical movement, so a
			// perfectly level drag can also trigger back.
			if (deltaX > this.getWidth() * 0.5 && interval <= 600) {
				// 触发事件
				if (getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}
				mLastMotionTime = 0;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
