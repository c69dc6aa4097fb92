/*
 * Builds a news tab that holds one embedded NewsPageActivity per category, with a matching row of
 * tappable category labels above the pager. Both are built from the same two resource arrays with
 * the same launch-count filter, so pager page i, the local activity keyed "activity"+i and label
 * child i all refer to the same category. Swiping or tapping updates the label highlight, tells
 * the shown page it is visible and saves its category id through MyApp. The two header buttons,
 * and pull gestures from the strip and pager, open the left or right menu of the parent
 * TabMainActivity.
 */
package com.quatator.gushi;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quatator.gushi.view.MyHorizontalScrollView;
import com.quatator.gushi.view.MyViewPager;
import com.quatator.gushi.view.OnSlidingMenuListener;
import com.quatator.gushi.view.ViewPagerAdapter;

import java.util.ArrayList;

public class TabNewsActivity extends ActivityGroup implements View.OnClickListener,
		OnSlidingMenuListener {

	public interface OnCategorySelectedListener {
		void onCategorySelectedListener(View v, String categoryId);
	}

	private MyViewPager viewPager;
	private ArrayList<View> pageViews;
	private Button btnCategory;
	private Button btnUser;
	private MyHorizontalScrollView scrollCategory;
	private LinearLayout pnlCategory;
	private TextView labCategoryNone;
	private TextView labCategoryLight;

	private ProgressBar progHeader;

	private boolean clickedMenu = false;

	private TabMainActivity parent = null;
	private int lastCategoryId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_news);

		// The cast holds only while this activity is hosted by TabMainActivity; every menu call
		// below goes through this reference.
		parent = (TabMainActivity) getParent();

		// A value of 0 or below is treated as no saved choice, which selects the first visible
		// category.
		lastCategoryId = MyApp.getLastCategory();
		Log.d("APP", "lastCategoryId:" + lastCategoryId);

		initView();
		
		initCategory();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Page activities are looked up by the "activity"+index key, so the current item number
		// maps straight to its activity.
		if (viewPager.getChildCount() > 0) {
			BaseNewsPage activity;

			activity = (BaseNewsPage) getLocalActivityManager().getActivity(
					"activity" + viewPager.getCurrentItem());

			activity.onPageResume();
		}

		// Both views are handed to the parent on each resume, so it gets them again whenever the
		// tab returns.
		parent.addSlidingIgnoredView(viewPager);
		parent.addSlidingIgnoredView(scrollCategory);

		MobclickAgent.onResume(this);// 友盟
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	void initView() {
		btnCategory = (Button) findViewById(R.id.btnCategory);
		btnCategory.setOnClickListener(this);
		btnUser = (Button) findViewById(R.id.btnUser);
		btnUser.setOnClickListener(this);

		progHeader = (ProgressBar) findViewById(R.id.progHeader);

		scrollCategory = (MyHorizontalScrollView) findViewById(R.id.scrollCategory);
		pnlCategory = (LinearLayout) findViewById(R.id.ll_main);

		viewPager = (MyViewPager) findViewById(R.id.pager);

		labCategoryLight = (TextView) findViewById(R.id.labCategoryLight);
		labCategoryNone = (TextView) findViewById(R.id.labCategoryNone);

		pageViews = new ArrayList<View>();

		int indexToShown = 0;
		int i = 0;
		int index = 0;

		String[] values = getResources().getStringArray(R.array.CategoryText);
		String[] ids = getResources().getStringArray(R.array.CategoryId);

		// This loop and the one in initCategory must keep the same filter and order; otherwise the
		// page indexes and label indexes drift apart.
		while (i < values.length) {

			// 启动次数超过30次前隐藏频道1和4
			if (MyApp.getLaunchCount() > 30
					|| (!"1".equals(ids[i]) && !"4".equals(ids[i]))) {

				Intent intent = new Intent(this, NewsPageActivity.class);
				intent.putExtra("CategoryId", ids[i]);

				// The index counts only the categories that pass the filter, not positions in the
				// arrays, so keys stay contiguous for the pager.
				View pageView = getLocalActivityManager().startActivity(
						"activity" + index, intent).getDecorView();
				pageViews.add(pageView);

				// The initial page is the saved category, or index 0 when nothing is saved. It is
				// told it is shown here because the change listener is only attached further down.
				if ((lastCategoryId <= 0 && index == 0)
						|| lastCategoryId == Integer.parseInt(ids[i])) {

					BaseNewsPage aPage = (BaseNewsPage) getLocalActivityManager()
							.getActivity("activity" + (index));

					aPage.onPageShowed();

					indexToShown = index;
				}
	
				
				index++;
			}

			i++;
		}

		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.clearAnimation();

		// The pager already starts at 0, so only a later page needs an explicit move.
		if (indexToShown > 0)
			viewPager.setCurrentItem(indexToShown);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int index) {
				setSelector(index);

				clickedMenu = false;

				BaseNewsPage activity = (BaseNewsPage) getLocalActivityManager()
						.getActivity("activity" + index);
				activity.onPageShowed();

				// Reads the category id from the label at the same index, which relies on
				// initCategory having filled the strip with the same filter.
				String id = pnlCategory.getChildAt(index).getTag().toString();

				MyApp.setLastCategory(Integer.parseInt(id));

				Log.d("APP", "setLastCategory:" + id);

			}

			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int index) {
			}
		});

		scrollCategory.setOnSlidingMenuListener(this);
		viewPager.setOnSlidingMenuListener(this);

		parent.setOnCategorySelectedListener(new OnCategorySelectedListener() {
			public void onCategorySelectedListener(View v, String categoryId) {

				// An unknown id comes back as index 0, so the pager falls back to the first page.
				int index = indexOfCategoryTag(categoryId);

				viewPager.setCurrentItem(index);
			}
		});
	}

	void initCategory(){

		pnlCategory.removeAllViews();

		String[] values = getResources().getStringArray(R.array.CategoryText);
		String[] ids = getResources().getStringArray(R.array.CategoryId);

		int currentIndex = 0;
		int index = 0;

		for (int i = 0; i < values.length; i++) {

			if (MyApp.getLaunchCount() > 30
					|| (!"1".equals(ids[i]) && !"4".equals(ids[i]))) {

				// New labels copy padding, layout params and gravity from the hidden template
				// label labCategoryNone, so they look the same as it.
				TextView aLab = new TextView(this);
				aLab.setText(values[i]);
				aLab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				aLab.setPadding(labCategoryNone.getPaddingLeft(),
						labCategoryNone.getPaddingTop(),
						labCategoryNone.getPaddingRight(),
						labCategoryNone.getPaddingBottom());
				aLab.setLayoutParams(labCategoryNone.getLayoutParams());
				aLab.setGravity(labCategoryNone.getGravity());

				// The same selection test as in initView, so the highlighted label matches the
				// initial page.
				if ((lastCategoryId <= 0 && index == 0)
						|| lastCategoryId == Integer.parseInt(ids[i])) {

					currentIndex = index;

					aLab.setTextColor(labCategoryLight.getTextColors());

					// Index 3 of getCompoundDrawables is the bottom drawable, used here as the
					// selection marker.
					aLab.setCompoundDrawables(null, null, null,
							labCategoryLight.getCompoundDrawables()[3]);
				} else {

					aLab.setTextColor(labCategoryNone.getTextColors());

					aLab.setCompoundDrawables(null, null, null,
							labCategoryNone.getCompoundDrawables()[3]);

				}

				aLab.setCompoundDrawablePadding(labCategoryNone
						.getCompoundDrawablePadding());

				aLab.setTag(ids[i]);
				// All labels share this id so onClick can route them to one case; the tag carries
				// the real category id.
				aLab.setId(R.id.labCategoryNone);

				aLab.setOnClickListener(this);
				pnlCategory.addView(aLab);

				index++;
			}
		}

		if (currentIndex > 0) {
			final View currentTextView = pnlCategory.getChildAt(currentIndex);
			// Label positions are read after a delay, since in onCreate the strip has not been
			// laid out yet. The finishing check skips the scroll if the activity is closing.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (TabNewsActivity.this.isFinishing()) {
						return;
					}					
					int leftOfView = currentTextView.getLeft();
					int scrollWidth = scrollCategory.getWidth();
					int rightOfView = leftOfView + currentTextView.getWidth();
					// If the label's right edge reaches past the strip width, the label's left
					// edge is scrolled to mid-strip. For example, left 600 and width 480 give
					// scrollTo(360). Otherwise the strip scrolls back only when the label starts
					// left of the current scroll.
					if (rightOfView >= scrollWidth) {
						scrollCategory.scrollTo(currentTextView.getLeft()
								- scrollWidth / 2, 0);
					} else if (leftOfView < scrollCategory.getScrollX()) {
						scrollCategory.scrollTo(currentTextView.getLeft(), 0);
					}
				}
			}, 500);
		}
		
	}
	
	/**
	 * Highlights label index and resets all others. It scrolls the strip to the label only when
	 * the change did not come from tapping a label.
	 */
	public void setSelector(int index) {
		for (int i = 0; i < pnlCategory.getChildCount(); i++) {
			TextView aLabel = (TextView) pnlCategory.getChildAt(i);

			if (index == i) {

				aLabel.setTextColor(labCategoryLight.getTextColors());

				aLabel.setCompoundDrawables(null, null, null,
						labCategoryLight.getCompoundDrawables()[3]);

				if (clickedMenu == false) {
					int leftOfView = aLabel.getLeft();
					int scrollWidth = scrollCategory.getWidth();
					int rightOfView = leftOfView + aLabel.getWidth();
					if (rightOfView >= scrollWidth) {
						scrollCategory.scrollTo(
								aLabel.getLeft() - scrollWidth / 2, 0);
					} else if (leftOfView < scrollCategory.getScrollX()) {
						scrollCategory.scrollTo(aLabel.getLeft(), 0);
					}
				}
			} else {

				aLabel.setTextColor(labCategoryNone.getTextColors());

				aLabel.setCompoundDrawables(null, null, null,
						labCategoryNone.getCompoundDrawables()[3]);
			}
		}
	}

	/**
	 * Compares against each label's tag and returns the first match, or 0 when none matches. tag
	 * must not be null.
	 */
	private int indexOfCategoryTag(String tag) {

		for (int i = 0; i < pnlCategory.getChildCount(); i++) {

			TextView aLabel = (TextView) pnlCategory.getChildAt(i);

			if (tag.equals(aLabel.getTag())) {
				return i;
			}

		}

		return 0;
	}

	/**
	 * The progress bar and the user button swap visibility, so only one shows in the header at a
	 * time.
	 */
	public void showHeaderWaiting(boolean waiting) {
		if (waiting) {
			progHeader.setVisibility(View.VISIBLE);
			btnUser.setVisibility(View.GONE);
		} else {
			progHeader.setVisibility(View.GONE);
			btnUser.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCategory:
			parent.showLeftMenu(); // 显示菜单
			break;

		case R.id.btnUser:
			parent.showRightMenu(); // 显示菜单
			break;

		case R.id.labCategoryNone:
			// The flag stays raised during setCurrentItem so that setSelector skips scrolling to a
			// label the user has just tapped.
			clickedMenu = true;
			int index = indexOfCategoryTag((String) v.getTag());
			viewPager.setCurrentItem(index);
			// onPageSelected has run by now, or never will when the page is already showing.
			clickedMenu = false;

			break;
		}
	}

	/**
	 * Opens the left menu only when it is not already showing.
	 */
	public void onPullOutLeftMenu(View view, MotionEvent event) {
		if (parent.getSlidingMenu().isMenuShowing() == false) {
			parent.showLeftMenu();
		}
	}

	/**
	 * The same rule for the right (secondary) menu.
	 */
	public void onPullOutRightMenu(View view, MotionEvent event) {
		if (parent.getSlidingMenu().isSecondaryMenuShowing() == false) {
			parent.showRightMenu();
		}
	}
}
