// Stand-in for the JPush client SDK: the activity the SDK's notifications open. Shows nothing here.
package cn.jpush.android.ui;

import android.app.Activity;

public class PushActivity extends Activity {
}
