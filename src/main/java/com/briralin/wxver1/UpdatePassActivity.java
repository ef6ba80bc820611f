/*
 * Lets the logged-in user change their password. onCreate loads userName, userId and the stored
 * password from the "user_Info" preferences. The submit button checks the three fields in order,
 * then sends "updateMiMa" on a worker thread. The worker stores the reply in result and calls
 * task.run(), which posts to handler at once. handler, on the main thread, reports the outcome
 * through ToastInfo and closes the loading dialog.
 */
package com.briralin.wxver1;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class UpdatePassActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText getRegPassword;
	private EditText getRegPasswordAgain;
	private Button RegBtn;
	private ImageView iv_logo;

	private EditText persentMiMa;

	/**
	 * strOne is the current password, strTwo the new one and strThree its repeat, all trimmed.
	 */
	private String strOne;
	private String strTwo;
	private String strThree;
	
	private String userName;
	private String passWord;
	private String userId;
	Dialog dialog;
	private String result;
	/**
	 * Called directly from the worker thread; it only forwards control to handler on the main
	 * thread, with no delay.
	 */
	TimerTask task=new TimerTask() {
		@Override
		public void run() {
			// 定义一个消息传过去
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	//定义Handler对象
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ToastInfo();
			disMisLoad();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mima_update);
		GetSharedPreferences();
		init();
	}

	public void init() {
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_logo.setOnClickListener(this);
		getRegPassword = (EditText) findViewById(R.id.getLoginPassword);
		getRegPasswordAgain = (EditText) findViewById(R.id.getLoginPasswordAgain);
		persentMiMa = (EditText) findViewById(R.id.getRegPhone);
		RegBtn = (Button) findViewById(R.id.userRegBtn);
		// The spaces only widen the button label.
		RegBtn.setText("提"+"      "+"交");
		RegBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == RegBtn) {
			String str = "";
			int oneL = persentMiMa.getText().toString().trim().length();
			int twoL = getRegPassword.getText().toString().trim().length();
			int threeL = getRegPasswordAgain.getText().toString().trim()
					.length();

			strOne = persentMiMa.getText().toString().trim();
			strTwo = getRegPassword.getText().toString().trim();
			strThree = getRegPasswordAgain.getText().toString().trim();

			// The current password must be non-empty, at least 6 characters after trimming (a
			// length of 5 or less is refused), and equal to the password stored in preferences.
			// The new password must then pass the same length checks, and the repeat must match
			// it.
			if (oneL == 0) {
				Toast("请输入密码!");
			} else if (oneL <= 5) {
				Toast("密码最少6位数!");
			} else if (!strOne.equals(passWord)) {
				Toast("当前密码输入错误!");
			} else {
				// str gains "B", "C" and "D" as each stage passes, so it equals "BCD" only once
				// all checks have succeeded.
				str += "B";
				if (twoL == 0) {
					Toast("请输入密码!");
				} else if (twoL <= 5) {
					Toast("密码最少6位数!");
				} else {
					str += "C";
					if (threeL == 0) {
						Toast("请输入重复密码!");
					} else if (!strTwo.equals(strThree)) {
						Toast("两次密码不一致!");
					} else {
						str += "D";
						if (str.equals("BCD")) {
							showLoad("加载数据...");
							//创建一个线程
							Thread t=new Thread(new Runnable() {
								public void run() {
									//将任务执行结果存入result里 向服务器传值
									List<String> name= new ArrayList<String>();
								    name.add("userId");
								    name.add("userName");
								    name.add("userPwd");
								    
								    List<String> value=new ArrayList<String>();
								    value.add(userId);
								    value.add(userName);
								    // Only the new password is sent; the current one is checked
								    // locally, never on the server.
								    value.add(strTwo);
								   
									result=NetWork("updateMiMa",name,value);
									task.run();
								}
							});
							//启动线程
							t.start();
						}
					}
				}
			}
		}else if( v == iv_logo){
			onBackPressed();
		}
	}
	/**
	 * Any key that is absent is read as null; a null passWord makes the current-password check
	 * always fail.
	 */
	public void GetSharedPreferences(){
		SharedPreferences settings = getSharedPreferences("user_Info", MODE_PRIVATE);
		userName = settings.getString("userName", null);
		userId = settings.getString("userId", null);
		passWord = settings.getString("userPwd",null);
	}
public void ToastInfo(){
		
		// "1" means success, and "0" shows a failure message; any other reply shows nothing, and
		// only the dialog closes.
		if(result.equals("0")){
			Toast("修改失败！！！");
		}else if(result.equals("1")){
		  Toast("修改成功!请重新登录");
		  // finish() does not return early, so the stored name and password are still removed and
		  // the login screen is still opened after it.
		  finish();	
		  SharedPreferences settings = getSharedPreferences("user_Info",
					MODE_PRIVATE);
		  SharedPreferences.Editor editor = settings.edit();
		  editor.remove("userName");
		  editor.remove("userPwd");
		  editor.commit();
		  
		  Intent intent = new Intent();
		  intent.setClass(this, UserLoginActivity.class);
		  Bundle mBundle = new Bundle();
		  mBundle.putString("userName", "");
		  mBundle.putString("userPwd", "");
		  intent.putExtras(mBundle);
		  startActivity(intent);
		}
	}
	
	/**
	 * Shows a short toast at the bottom using the custom R.layout.toast view, with its text set to
	 * msg.
	 */
	public void Toast(String msg){
  		View view = getLayoutInflater().inflate(R.layout.toast, null);
  		TextView message = (TextView)view.findViewById(R.id.message);
  		Toast toast = new Toast(this);
  		toast.setGravity(Gravity.BOTTOM, 0, 0);
  		toast.setDuration(Toast.LENGTH_SHORT);
  		toast.setView(view);
  		message.setText(msg);
  		toast.show();
  	}
	
	
	
}
