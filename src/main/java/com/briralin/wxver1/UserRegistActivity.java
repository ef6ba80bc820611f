/*
 * Registers a new account. validate checks the name, password, repeated password and phone number
 * and reports the first failure by toast; only a full "ABCD" result lets onClick post the values
 * to the "userRegist" servlet on a worker thread. The reply lands in result, and task passes
 * control to handler on the main thread, whose ToastInfo reads it. A "1" reply reopens
 * UserLoginActivity with the new name and password as extras, so its fields start filled.
 */
package com.briralin.wxver1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  注册页面
 * */
public class UserRegistActivity extends BaseActivity implements View.OnClickListener
{
	//定义注册用户名密码和密码的2次取得
	private EditText getRegPhone, getRegPassword, getRegPasswordAgain;
	/**
	 * Server reply, set on the worker thread and read by ToastInfo on the main thread.
	 */
	private String result;
	//定义注册Button
	private Button RegBtn;
	private EditText getPhone;
	/**
	 * Trimmed inputs captured by validate; the worker thread sends these values, not the live
	 * field text.
	 */
	private String  strPhone, strPass, strPassAgain;
	private String setkey;     //手机号码
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.user_regist);
		init(); //初始化行为
	}
	public void init()
	{
		//定义从界面取出注册需要的输入EditText
		
        getRegPhone = (EditText)findViewById(R.id.getRegPhone);
		
		getRegPassword = (EditText)findViewById(R.id.getLoginPassword);
		
		getRegPasswordAgain = (EditText)findViewById(R.id.getLoginPasswordAgain);
		
		getPhone=(EditText)findViewById(R.id.getKey);
		
		RegBtn = (Button)findViewById(R.id.userRegBtn);
		RegBtn.setOnClickListener(this);
	}
	
	/**
	 * Builds a progress string with one letter per passed stage: A for the name, B for the
	 * password, C for a matching repeat and D for the phone number. Checks stop at the first
	 * failure, so a valid name with a 4-character password returns "A".
	 */
	public String validate()
	{
		
		String str ="";
		int pass = getRegPassword.getText().toString().trim().length();
		int passAgain = getRegPasswordAgain.getText().toString().trim().length();
		int phone = getRegPhone.getText().toString().trim().length();
		int key = getPhone.getText().toString().trim().length();
		strPass = getRegPassword.getText().toString().trim();
		strPassAgain = getRegPasswordAgain.getText().toString().trim();
		strPhone = getRegPhone.getText().toString().trim();
		setkey=getPhone.getText().toString().trim();
		
	
		if (phone == 0) 
		{
			Toast.makeText(UserRegistActivity.this, "请输入用户名!", Toast.LENGTH_SHORT).show();
		}
		else if(phone <=5)
		{
			Toast.makeText(UserRegistActivity.this, "用户名最少6位!", Toast.LENGTH_SHORT).show();
		}
		
		else 
		{
			
			str+="A";
			if(pass == 0)
			{
				Toast.makeText(UserRegistActivity.this, "请输入密码!", Toast.LENGTH_SHORT).show();
			} 
			
			else if(pass <= 5)
			{
				Toast.makeText(UserRegistActivity.this, "密码最少6位数!", Toast.LENGTH_SHORT).show();
			}
			else
			{
				str+="B";
				
				if(passAgain == 0)
				{
					Toast.makeText(UserRegistActivity.this, "请输入重复密码!", Toast.LENGTH_SHORT).show();
				}
				else if(!strPass.equals(strPassAgain))
				{
					Toast.makeText(UserRegistActivity.this, "两次密码不一致!", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					str+="C";
					/* 正则表达式判断手机号码逻辑*/
					if(key==0)
					{
					  Toast.makeText(UserRegistActivity.this,"手机号码不能为空!",Toast.LENGTH_SHORT).show();	
					}
					else if(setkey.matches("^1[3-9]\\d{9}$"))
					{
						str+="D";
					}
					else
					{
						Toast.makeText(UserRegistActivity.this,"手机号码不合法!",Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		}
		
			return str;
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v == RegBtn && validate().equals("ABCD"))
		{
			showLoad("正在注册 . . . ");
			Thread t=new Thread(new Runnable() 
			{
				@Override
				public void run() 
				{
					List<String> name = new ArrayList<String>();
					// Server field names; "Username" carries the name from getRegPhone, and
					// "phone" carries the number from the getKey field.
					name.add("Username");
					name.add("passWord");
					name.add("phone");
					List<String> value = new ArrayList<String>();
					
					value.add(strPhone);
				    value.add(strPass);
				    value.add(setkey);
					result = NetWork("userRegist", name, value);
					task.run();
				}
			});
			t.start(); 
		}
	}

	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			// Unlike on the login screen, the message is sent with no delay.
			handler.sendMessage(message);
		}
	};

	// 处理注册结果的Handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			disMisLoad();
			ToastInfo();
			super.handleMessage(msg);
		}

	};
 // 信息吐丝
	public void ToastInfo() 
	{		
		System.out.println("result============"+result.toString());
		
		// Any other reply, including "offline" from NetWork, shows the generic failure toast.
		if (result.equals("1")) 
		{			
			Toast.makeText(UserRegistActivity.this, "注册成功!", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent(UserRegistActivity.this, UserLoginActivity.class);
			Bundle mBundle = new Bundle();
			// "userName" and "userPass" are the keys that UserLoginActivity.initUserData reads.
			mBundle.putString("userName", strPhone);
			mBundle.putString("userPass", strPass);
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
		} else if (result.equals("2")) {
			Toast.makeText(UserRegistActivity.this, "该帐号已经存在!", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(UserRegistActivity.this, "注册失败!", Toast.LENGTH_SHORT).show();
		}
	}
	//验证E-maIL地址
	public boolean emailFormat(String email) 
	{
		boolean tag = true;
		final String pattern1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(email);
		// find with a pattern anchored at both ends means the whole string must match.
		if (!mat.find()) {
			tag = false;
		}
		return tag;
   }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {   //实现返回到登陆页面
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back returns to the login screen instead of closing the app; this activity finishes
			// and false is returned.
			Intent intent=new Intent(UserRegistActivity.this, UserLoginActivity.class);
			Bundle mBundle=new Bundle();
			mBundle.putString("userName", "");
			mBundle.putString("passWord", "");
			intent.putExtras(mBundle);
			startActivity(intent);
			finish();
			return false;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
