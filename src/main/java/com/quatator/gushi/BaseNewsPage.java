/*
 * Abstract activity base that requires subclasses to provide page-shown and page-resume hooks.
 */
package com.quatator.gushi;

import android.app.Activity;

public abstract class BaseNewsPage extends Activity {
	public abstract void onPageShowed();
	public abstract void onPageResume();
}
