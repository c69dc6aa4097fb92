package com.quatator.gushi.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.MotionEvent;

@RunWith(RobolectricTestRunner.class)
public class SlideBackableViewTest {
	public static class CountingActivity extends Activity {
		int backs;

		@Override
		public void onBackPressed() {
			backs++;
		}
	}

	@Test
	public void rightDragGoesBackOncePerGesture() {
		CountingActivity activity = Robolectric.setupActivity(CountingActivity.class);
		SlideBackableView view = new SlideBackableView(activity, null);
		activity.setContentView(view);
		view.layout(0, 0, 720, 100);

		view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
		view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 200, 55, 0));
		assertEquals(0, activity.backs);
		view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 60, 0));
		view.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 450, 62, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 64, 0));
		assertEquals(1, activity.backs);
	}
}
