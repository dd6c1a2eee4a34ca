/*
 * Common Activity base for the app's screens, whose one helper asks the window to have no title
 * bar.
 */
package com.velrerio.utils;

import android.app.Activity;
import android.view.Window;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends Activity {

	/**
	 * Drops the title bar. Call it after super.onCreate and before setContentView.
	 */
	public void setNoTitle() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
