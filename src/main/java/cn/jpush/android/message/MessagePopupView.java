/*
 * Builds a popup view entirely in code. It has a title bar with an icon and a title, a scrolling
 * body, and a bottom bar with two buttons that are each half the screen width. The body holds a
 * header, three detail lines next to a star-rating block, a footer, a summary and an image area.
 * Asset bitmaps are opened by names from lookupStrings, and a failed open just leaves that image
 * unset. showWebPage swaps the body for a JavaScript-enabled WebView, which destroyWebView later
 * releases.
 */
package cn.jpush.android.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.ui.JsInterface;
import cn.jpush.android.ui.MessageWebClient;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.util.Random;

public final class MessagePopupView extends LinearLayout {
	ImageView iconView;
	ImageView imageView;
	/**
	 * Random index into layoutPatterns that decides how the last two rating stars look; it must be
	 * set before addRatingRow runs.
	 */
	private int iconIndex = 0;
	private Bitmap fullIcon = null;
	private Bitmap emptyIcon = null;
	/**
	 * Display density, used to size the image area in dp.
	 */
	private float density;
	private TextView titleText;
	private TextView headerView;
	private TextView footerView;
	private TextView summaryView;

	private TextView detailView1;
	private TextView detailView2;
	private TextView detailView3;
	private ScrollView scrollView;
	private LinearLayout webContainer;
	private LinearLayout titleBar;
	private LinearLayout imageContainer; // 位图容器
	private LinearLayout rootLayout;
	private Button firstButton;
	private LinearLayout buttonBar;
	private Button confirmButton;
	private WebView webView;
	Bitmap loadingBitmap;
	Bitmap errorBitmap;
	private Context context;
	private PushMessage message;
	private LinearLayout ratingContainer; // 评分容器
	/**
	 * Width of the display in pixels; it is halved to size each bottom button.
	 */
	private int screenWidth;
	Handler handler = new ViewHandler(this);
	/**
	 * Each pair picks the last two stars, where 0 means fullIcon and 1 means emptyIcon: {0,0}
	 * gives two full stars, {1,1} two empty ones and {0,1} one of each.
	 */
	int layoutPatterns[][] = { { 0, 0 }, { 1, 1 }, { 0, 1 } };

	private static final String[] lookupStrings;
	// 解码字符串表
	static {
		String[] decoded = new String[12];
		for (int index = 0; index < decoded.length; index++) {
			char[] chars = "".toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 5) {
				case 0:
					mask = 8;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 103;
					break;
				case 3:
					mask = 16;
					break;
				default:
					mask = 61;
					break;
				}
				chars[pos] = (char) (mask ^ chars[pos]);
			}
			decoded[index] = new String(chars).intern();
		}
		lookupStrings = decoded;
	}

	public MessagePopupView(Context context, PushMessage message) {
		super(context, null);
		Logger.onRequestEnd();
		this.context = context;
		this.message = message;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		density = context.getResources().getDisplayMetrics().density;

		// Both icons share one try block, so if the first asset fails to open, emptyIcon also
		// stays null.
		try {
			fullIcon = BitmapFactory.decodeStream(context.getAssets().open(
					lookupStrings[10]));
			emptyIcon = BitmapFactory.decodeStream(context.getAssets().open(
					lookupStrings[3]));
		} catch (IOException ignored) {
		}

		// Chosen here, before the body is built, because addRatingRow reads it during
		// construction.
		iconIndex = new Random().nextInt(layoutPatterns.length);
		LinearLayout.LayoutParams fillParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(fillParams);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(5, 5, 5, 5);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setPadding(1, 1, 1, 1);
		rootLayout.setBackgroundColor(Color.rgb(117, 117, 117));
		addView(rootLayout, fillParams);
		titleBar = new LinearLayout(context);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 75));
		titleBar.setBackgroundColor(Color.rgb(0, 160, 200));
		titleBar.setPadding(5, 5, 5, 5);
		titleBar.setOrientation(LinearLayout.HORIZONTAL);
		titleBar.setGravity(Gravity.CENTER);
		rootLayout.addView(titleBar);
		iconView = new ImageView(context);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(72, 72));
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			android.graphics.Bitmap iconBitmap = BitmapFactory
					.decodeStream(context.getAssets().open(lookupStrings[7]));
			if (null != iconBitmap) {
				iconView.setImageBitmap(iconBitmap);
			}
		} catch (IOException ignored) {
		}
		titleBar.addView(iconView);

		titleText = new TextView(context);
		titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		titleText.setMaxEms(10);
		titleText.setMaxLines(1);
		titleText.setSingleLine(true);
		titleText.setTextColor(Color.BLACK);
		titleText.setPadding(15, 0, 0, 0);
		titleText.setTextSize(20.0F);
		titleBar.addView(titleText);
		scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams) scrollView.getLayoutParams()).weight = 1.0F;
		rootLayout.addView(scrollView);
		webContainer = new LinearLayout(context);
		webContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		webContainer.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(webContainer);

		headerView = new TextView(context);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerParams.setMargins(0, 1, 0, 0);
		headerView.setLayoutParams(headerParams);
		headerView.setPadding(20, 5, 0, 5);
		headerView.setBackgroundColor(Color.rgb(229, 229, 229));
		headerView.setText(lookupStrings[6]);
		headerView.setTextColor(Color.BLACK);
		headerView.setTextSize(15.0F);
		webContainer.addView(headerView);
		
		// A horizontal row, the LinearLayout default orientation, with a weighted column of detail
		// lines on the left and the rating block on the right.
		LinearLayout.LayoutParams tmpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tmpLayoutParams.setMargins(0, 1, 0, 0);
		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams(tmpLayoutParams);
		tmpLayout.setBackgroundColor(Color.rgb(247, 248, 249));
		tmpLayout.setGravity(Gravity.CENTER);
		webContainer.addView(tmpLayout);
		// One params object is shared by all three detail lines, so changing it affects all of
		// them.
		tmpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams tmpLayoutParams2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tmpLayoutParams2.weight = 1.0F;
		LinearLayout tmpLayout2 = new LinearLayout(context);
		tmpLayout2.setLayoutParams(tmpLayoutParams2);
		tmpLayout2.setOrientation(LinearLayout.VERTICAL);
		tmpLayout.addView(tmpLayout2);
		detailView1 = new TextView(context);
		detailView1.setLayoutParams(tmpLayoutParams);
		detailView1.setPadding(20, 10, 5, 5);
		detailView1.setTextColor(Color.BLACK);
		detailView1.setTextSize(12.0F);
		tmpLayout2.addView(detailView1);

		detailView2 = new TextView(context);
		detailView2.setLayoutParams(tmpLayoutParams);
		detailView2.setPadding(20, 5, 5, 5);
		detailView2.setTextColor(Color.BLACK);
		detailView2.setTextSize(12.0F);
		tmpLayout2.addView(detailView2);

		detailView3 = new TextView(context);
		detailView3.setLayoutParams(tmpLayoutParams);
		detailView3.setPadding(20, 5, 5, 10);
		detailView3.setTextColor(Color.BLACK);
		detailView3.setTextSize(12.0F);
		tmpLayout2.addView(detailView3);
		// Fresh wrap-content params for the rating block, which is padded 100 px on its right.
		tmpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tmpLayoutParams2.weight = 1.0F;
		
		ratingContainer = new LinearLayout(context);
		ratingContainer.setLayoutParams(tmpLayoutParams);
		ratingContainer.setOrientation(LinearLayout.VERTICAL);
		ratingContainer.setGravity(Gravity.CENTER);
		ratingContainer.setPadding(0, 0, 100, 0);
		tmpLayout.addView(ratingContainer);
		addRatingRow(ratingContainer);

		footerView = new TextView(context);
		// The footer reuses headerParams, so it gets the same 1 px top margin as the header.
		footerView.setLayoutParams(headerParams);
		footerView.setBackgroundColor(Color.rgb(229, 229, 229));
		footerView.setTextSize(15);
		footerView.setPadding(20, 5, 5, 5);
		footerView.setTextColor(Color.BLACK);
		footerView.setText(lookupStrings[9]);
		webContainer.addView(footerView);

		LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		summaryParams.setMargins(0, 1, 0, 0);
		summaryView = new TextView(context);
		summaryView.setLayoutParams(summaryParams);
		summaryView.setBackgroundColor(Color.rgb(247, 248, 249));
		summaryView.setTextSize(12);
		summaryView.setPadding(20, 20, 20, 20);
		summaryView.setTextColor(Color.BLACK);
		webContainer.addView(summaryView);
		tmpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		imageContainer = new LinearLayout(context);
		imageContainer.setLayoutParams(tmpLayoutParams);
		imageContainer.setOrientation(LinearLayout.VERTICAL);
		imageContainer.setGravity(Gravity.CENTER);
		imageContainer.setPadding(0, 20, 0, 0);
		webContainer.addView(imageContainer);
		// The image size scales with density; for example, density 2.0 gives 440 by 600 px.
		tmpLayoutParams2 = new LinearLayout.LayoutParams(
				(int) (220.0F * density), (int) (300.0F * density));
		imageView = new ImageView(context);
		imageView.setLayoutParams(tmpLayoutParams2);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			android.graphics.Bitmap tmpBitmap = BitmapFactory
					.decodeStream(context.getAssets().open(lookupStrings[4]));
			if (tmpBitmap != null) {
				imageView.setImageBitmap(tmpBitmap);
			}
		} catch (IOException ignored) {
		}
		
		imageContainer.addView(imageView);
		tmpLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonBar = new LinearLayout(context);
		buttonBar.setLayoutParams(tmpLayoutParams);
		buttonBar.setBackgroundColor(Color.rgb(0, 160, 200));
		buttonBar.setPadding(5, 5, 5, 5);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		buttonBar.setGravity(Gravity.CENTER);
		rootLayout.addView(buttonBar);
		// For example, a 1080 px wide screen gives two 540 px buttons.
		final int buttonWidth = screenWidth / 2;
		tmpLayoutParams2 = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT);
		firstButton = new Button(context);
		firstButton.setLayoutParams(tmpLayoutParams2);
		firstButton.setText(lookupStrings[8]);
		buttonBar.addView(firstButton);
		confirmButton = new Button(context);
		confirmButton.setLayoutParams(tmpLayoutParams2);
		confirmButton.setText(lookupStrings[5]);
		buttonBar.addView(confirmButton);
	}

	// 添加点评行
	private void addRatingRow(LinearLayout container) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout ratingContainer = new LinearLayout(context);
		ratingContainer.setLayoutParams(lp);
		ratingContainer.setOrientation(LinearLayout.HORIZONTAL);
		ratingContainer.setGravity(Gravity.CENTER);
		container.addView(ratingContainer);

		if (fullIcon != null) {
			for (int i = 0; i < 3; i++) {
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(lp);
				iv.setImageBitmap(fullIcon);
				ratingContainer.addView(iv);
			}
		}

		int[] lps = layoutPatterns[iconIndex];
		if (lps.length == 2) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(lp);
			iv.setImageBitmap(lps[0] == 0 ? fullIcon : emptyIcon);
			ratingContainer.addView(iv);
			iv = new ImageView(context);
			iv.setLayoutParams(lp);
			iv.setImageBitmap(lps[1] == 0 ? fullIcon : emptyIcon);
			ratingContainer.addView(iv);
		} else {
			for (int i = 0; i < 2; i++) {
				ImageView iv = new ImageView(context);
				iv.setLayoutParams(lp);
				iv.setImageBitmap(emptyIcon);
				ratingContainer.addView(iv);
			}
		}

		Random rand = new Random();
		TextView tv = new TextView(context);
		tv.setLayoutParams(lp);
		tv.setPadding(10, 5, 5, 5);
		tv.setTextSize(15);
		// The number is 200 to 2199 and is followed by lookupStrings[11]; for example, nextInt
		// returning 57 shows 257.
		tv.setText(rand.nextInt(2000) + 200 + lookupStrings[11]);
		container.addView(tv);
	}

	/**
	 * Does nothing unless showWebPage has created a WebView.
	 */
	public final void destroyWebView() {
		if (webView != null) {
			webView.destroy();
		}
	}

	/**
	 * Only the confirm button gets a listener; the first button is left without one.
	 */
	public final void setConfirmListener(View.OnClickListener l) {
		if (confirmButton != null) {
			confirmButton.setOnClickListener(l);
		}
	}

	// 显示Web页
	public final void showWebPage(String url, boolean netStatus, boolean extraFlag) {
		new StringBuilder(lookupStrings[1]).append(url).toString();
		Logger.onRequestEnd();
		// Drops every body view built by the constructor and hides the title bar, so the page
		// fills the scroll area.
		if (webContainer != null) {
			titleBar.setVisibility(View.GONE);
			webContainer.removeAllViews();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp.weight = 1.0F;
			webView = new WebView(context);
			// The cache is cleared and caching is turned off, so each load goes to the network.
			webView.clearCache(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDefaultTextEncodingName(lookupStrings[2]);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// 4.2以下的系统会把桥对象的所有公开方法（经反射）暴露给网页，只在4.2及以上添加
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// The bridge gets the message and is exposed under the name lookupStrings[0].
				webView.addJavascriptInterface(new JsInterface(context, message),
						lookupStrings[0]);
			}
			webView.setWebViewClient(new MessageWebClient(message));
			webView.loadUrl(url);
			webView.requestFocus();
			webContainer.addView(webView, lp);
			// Only the confirm button stays visible under the page.
			firstButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Both layout overrides only call the superclass, and being final they stop subclasses from
	 * changing measurement or layout.
	 */
	@Override
	protected final void onLayout(boolean changed, int left,
			int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
