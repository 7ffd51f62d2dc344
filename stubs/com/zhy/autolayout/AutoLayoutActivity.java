// Stand-in for com.zhy:autolayout's AutoLayoutActivity: the base class of every screen.
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
