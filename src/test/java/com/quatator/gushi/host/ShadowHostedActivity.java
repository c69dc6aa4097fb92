package com.quatator.gushi.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side: Robolectric's ShadowActivity.getParent() ignores the parent that LocalActivityManager
 * gives an embedded activity; this answers the real one.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
