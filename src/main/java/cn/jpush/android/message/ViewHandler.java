/*
 * Handler for the popup view, bound to the Looper of the thread that creates it.
 */
package cn.jpush.android.message;

import android.os.Handler;

/**
 * 弹窗视图的Handler
 */
final class ViewHandler extends Handler {

	ViewHandler(MessagePopupView view) {
	}
}
