// Stand-in for the JPush client SDK: base list activity the SDK looks for (CommonUtils.isInstrumented); adds nothing.
package cn.jpush.android.api;

import android.app.ListActivity;

public class InstrumentedListActivity extends ListActivity {
}
