/* Stand-in for a sliding menu library (not served by any registry): a plain view. The content fills it;
 * the left menu and the right menu are children over the content that are shown (made visible) when
 * opened, one at a time. There are no gestures and no sliding; the ignored views are only kept. */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
	private View content;
	private View menu;
	private View secondaryMenu;
	private final List<View> ignoredViews = new ArrayList<View>();

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (content != null)
			removeView(content);
		content = view;
		// 内容在最底层，菜单显示在其上
		addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/* 左侧菜单 */
	public void setMenu(View view) {
		if (menu != null)
			removeView(menu);
		menu = view;
		addMenuView(view);
	}

	/* 右侧菜单 */
	public void setSecondaryMenu(View view) {
		if (secondaryMenu != null)
			removeView(secondaryMenu);
		secondaryMenu = view;
		addMenuView(view);
	}

	public void showMenu() {
		setShown(menu, true);
		setShown(secondaryMenu, false);
	}

	public void showSecondaryMenu() {
		setShown(menu, false);
		setShown(secondaryMenu, true);
	}

	public void showContent() {
		setShown(menu, false);
		setShown(secondaryMenu, false);
	}

	/**
	 * Only the left menu counts in this stub, so this gives false while the secondary menu is
	 * shown; in the sliding menu library, isMenuShowing is true when either menu is open.
	 */
	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return secondaryMenu != null && secondaryMenu.getVisibility() == View.VISIBLE;
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void clearIgnoredViews() {
		ignoredViews.clear();
	}

	/* 菜单加在内容之上，先隐藏 */
	private void addMenuView(View view) {
		view.setVisibility(View.GONE);
		addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static void setShown(View view, boolean shown) {
		if (view != null)
			view.setVisibility(shown ? View.VISIBLE : View.GONE);
	}
}
