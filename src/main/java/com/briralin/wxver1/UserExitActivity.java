/*
 * Shows the stored user name and password from the "user_Info" preferences in read-only fields,
 * and logs the user out when the button is pressed. Logout removes both keys, opens
 * UserLoginActivity with empty "userName" and "passWord" extras, and finishes this screen.
 */
package com.briralin.wxver1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briralin.tools.PublicWay;

public class UserExitActivity extends BaseActivity implements View.OnClickListener{

	private SharedPreferences settings;
	private Button exit;
	private TextView getLoginPassword;
	private TextView getLoginUsername;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared PublicWay activity list.
		PublicWay.activityList.add(this);
		
		setContentView(R.layout.user_exit);
		init();
	}
	
	public void init()
	{
		settings = getSharedPreferences("user_Info",
				MODE_PRIVATE);
		
		exit = (Button) findViewById(R.id.userRegistBtn);
		getLoginUsername = (TextView) findViewById(R.id.getLoginUsername);
		getLoginPassword = (TextView) findViewById(R.id.getLoginPassword);
		
		exit.setOnClickListener(this);
		getLoginUsername.setText(settings.getString("userName", null));
		// Both fields are made non-focusable so they show the stored values without being edited.
		getLoginUsername.setFocusable(false);
		getLoginPassword.setFocusable(false);
		getLoginPassword.setText(settings.getString("userPwd", null));
	}
	@Override
	public void onClick(View v) {
		//退出登录
		
			if( v == exit){
				SharedPreferences.Editor editor = settings.edit();
				editor.remove("userName");
				editor.remove("userPwd");
				editor.commit();
				Intent intent = new Intent();
				intent.setClass(this, UserLoginActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("userName", "");
				mBundle.putString("passWord", "");
				intent.putExtras(mBundle);
				startActivity(intent);
				finish();
				
				
			}
			
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only asks the runtime to collect garbage after the screen is destroyed; it does not
		// force a collection.
		System.gc();
	}

}
