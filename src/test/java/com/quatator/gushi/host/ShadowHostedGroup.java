package com.quatator.gushi.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * Host side: ActivityGroups (TabNewsActivity inside TabMainActivity) get the real parent too. It
 * stands in for Robolectric's ShadowActivityGroup, so tests take shadowOf((Activity) group).
 */
@Implements(ActivityGroup.class)
public class ShadowHostedGroup extends ShadowHostedActivity {
}
