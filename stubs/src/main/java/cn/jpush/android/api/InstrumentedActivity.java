// Stand-in for the JPush client SDK: base activity the SDK looks for (CommonUtils.isInstrumented); adds nothing.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
