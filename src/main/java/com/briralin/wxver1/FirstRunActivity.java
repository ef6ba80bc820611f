/*
 * Records on first launch that the app has run, by setting isFirstRun to false in the "share"
 * preferences and examTm to false in the "examTm" preferences, then goes to WelcomeActivity either
 * way and closes itself.
 */
package com.briralin.wxver1;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * 
 * @ClassName FirstRunActivity
 * @Description: 用于判断是否是首次运行程序，记录首次运行标记后进入欢迎界面
 */

public class FirstRunActivity extends BaseActivity {
	public static String weixuemarket = "weixuemarket_sell";
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取得名为share的首选项
		sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值，传入以后进行判断
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		editor = sharedPreferences.edit();
		if (isFirstRun) {
			// 写入想要记录的数据，如果该值不存在，则创建
			editor.putBoolean("isFirstRun", false);
			// 提交修改
			editor.commit();
			// 首次运行时把examTm标记置为false
			SharedPreferences sp = getSharedPreferences("examTm", MODE_PRIVATE);
			sp.getBoolean("examTm", true);
			editor = sp.edit();
			editor.putBoolean("examTm", false);
			editor.commit();
			gotoActivity(WelcomeActivity.class);
		} else {
			// 非首次运行，直接进入欢迎界面
			gotoActivity(WelcomeActivity.class);
		}
		// Runs after either branch, so this screen is not left on the back stack.
		finish();
	}

}
