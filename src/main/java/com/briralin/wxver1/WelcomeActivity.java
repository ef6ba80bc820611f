/*
 * Shows the welcome layout, then after 1.5 seconds opens the login screen and finishes itself so
 * back does not return here.
 */
package com.briralin.wxver1;

import android.os.Bundle;
import android.os.Handler;

/**
 * 欢迎界面：显示片刻后进入登录界面
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The Handler is created in onCreate on the main thread, so run executes on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				gotoActivity(UserLoginActivity.class);
				finish();
			}
		}, 1500);
	}

}
