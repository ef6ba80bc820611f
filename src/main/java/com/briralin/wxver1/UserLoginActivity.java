/*
 * Signs a user in. onCreate fills the name and password fields from saved preferences, demo
 * defaults or extras passed by the registration screen. A login click posts those values to the
 * "userLogin" servlet on a worker thread, stores the reply in result, and task hands control back
 * to handler on the main thread after a two-second delay. handler treats "0" as a rejected login,
 * "offline" as a cue to check the local DbHelper store, and anything else as JSON to save into
 * preferences before opening SubjectActivity. The back key finishes every activity in
 * PublicWay.activityList and exits the process.
 */
package com.briralin.wxver1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.briralin.tools.DbHelper;
import com.briralin.tools.PublicWay;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener
{
	//定义登录和注册Button以及用户名、密码EditText
	private Button userLoginBtn, userRegistBtn; 
	private EditText getLoginUsername, getLoginPassword;
	/**
	 * Raw server reply, written by the worker thread and read later by handler; it holds either a
	 * response body or "offline".
	 */
	private String result;
	private DbHelper dbOffline;
	/**
	 * Credentials taken from the launching intent's extras; they stay null when the activity was
	 * opened without extras.
	 */
	private String userName;
	private String passWord;  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);	
		//设置新增activity
		PublicWay.activityList.add(this);
		userLoginBtn = (Button) findViewById(R.id.userLoginBtn);
	    userRegistBtn = (Button) findViewById(R.id.userRegistBtn);
		userLoginBtn.setOnClickListener(this);
		userRegistBtn.setOnClickListener(this);
		getLoginUsername = (EditText)findViewById(R.id.getLoginUsername);
		getLoginPassword = (EditText)findViewById(R.id.getLoginPassword);
		//实例化离线库
		dbOffline=new DbHelper(this);
		//配置SharedPreferences存储,显示保存的登陆的用户密码
		configSharedPreferences();
		//初始化登陆接受从注册页面传来的用户名和密码...
		initUserData();
	}
	
	//初始化userName和passWord
	public void initUserData()
	{
		// Runs after configSharedPreferences in onCreate, so extras sent by UserRegistActivity
		// ("userName", "userPass") replace what the preferences put in the fields; with no extras
		// the preference values stay.
		Bundle bundle = getIntent().getExtras();
		
		if(null != bundle)
		{
			userName = bundle.getString("userName");
			passWord = bundle.getString("userPass");
			getLoginUsername.setText(userName);
			getLoginPassword.setText(passWord);
		}
	   
	}
	public void configSharedPreferences()
	{
		// Reads the same "user_Info" file that SetSharedPreferences writes after a successful
		// login.
		SharedPreferences sp = getSharedPreferences("user_Info", Context.MODE_PRIVATE);
		String usr_name = sp.getString("userName", null);
		String usr_pass = sp.getString("userPwd", null);
		
		// When called from onCreate, userName and passWord have not been set yet, so the stored
		// values are shown.
		if (userName != null && passWord != null) 
		{
			getLoginUsername.setText(userName);
			getLoginPassword.setText(passWord);
		} 
		else 
		{
			getLoginUsername.setText(usr_name);
			getLoginPassword.setText(usr_pass);
		}
		
		// When no user name is stored, as on a first launch, demo credentials are put in the
		// fields instead.
		if(usr_name == null && usr_name == null)
		{
			getLoginUsername.setText("demouser");
			getLoginPassword.setText("YOUR_PASSWORD");
		}
	}
	public void initView()
	{
		userLoginBtn = (Button) findViewById(R.id.userLoginBtn);
	    userRegistBtn = (Button) findViewById(R.id.userRegistBtn);
		userLoginBtn.setOnClickListener(this);
		userRegistBtn.setOnClickListener(this);
		getLoginUsername = (EditText)findViewById(R.id.getLoginUsername);
		getLoginPassword = (EditText)findViewById(R.id.getLoginPassword);
	}
	/**
	 * Returns true only when both fields are non-empty; otherwise it shows a toast for the first
	 * empty field, checking the user name first. The text is not trimmed here, although onClick
	 * trims it before sending.
	 */
	public boolean validate()
	{
		boolean flag = false;
		if(getLoginUsername.getText().toString().length() == 0) 
		{
			Toast.makeText(this, "请输入用户名!...", Toast.LENGTH_SHORT).show();
		}
		else if(getLoginPassword.getText().toString().length() == 0)
		{
			Toast.makeText(this, "请输入密码!...", Toast.LENGTH_SHORT).show();
		}
		else
		{
			flag = true;
		}
		return flag;
	}
 	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.userLoginBtn:
			if (validate()) 
			{
				showLoad("正在登录 . . . ");
				// The network call runs off the main thread; the field values are read inside run,
				// after showLoad has shown the loading dialog.
				Thread t = new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						List<String> name = new ArrayList<String>();
						name.add("userName");
						name.add("userPwd");
						List<String> value = new ArrayList<String>();
						value.add(getLoginUsername.getText().toString().trim());
						value.add(getLoginPassword.getText().toString().trim());
						// "userName" and "userPwd" are the form field names, paired by index with
						// the trimmed values.
						result = NetWork("userLogin", name, value);
						// task.run is called directly on this worker thread rather than scheduled;
						// it only queues a message for handler.
						task.run();
					}
				});
				t.start();
			}
			break;
			case R.id.userRegistBtn:
				gotoActivity(UserRegistActivity.class);
				finish();
				break;
		default:
			break;
		}
	}
	
	@Override
	public void gotoActivity(Class<?> cls) {
		Intent intent=new Intent(this,cls);
		startActivity(intent);
	}
	
	/**
	 * Posts a message with what=1 to handler after a 2000 ms delay, so the loading dialog stays up
	 * two seconds after the reply arrives.
	 */
	TimerTask task=new TimerTask() {
		@Override
		public void run() {
			Message message=new Message();
			message.what=1;
			handler.sendMessageDelayed(message, 2000);
		}
	};
	
	//处理登录结果的Handler
	Handler handler=new Handler()
	{

		// Runs on the main thread, because the Handler is built while the activity is constructed
		// there. It dismisses the loading dialog, then branches on result; a null result does
		// nothing further.
		@Override
		public void handleMessage(Message msg) {
			disMisLoad();
			if (result!=null) {
				disMisLoad();
				// The server answers "0" when the name or password is wrong.
				if (result.equals("0")) {
					Toast.makeText(UserLoginActivity.this, "账号或者密码错误 . . . ", Toast.LENGTH_SHORT).show();
				}
				else if (!result.equals("offline")) {
					Toast.makeText(UserLoginActivity.this, "登录成功 . . . ", Toast.LENGTH_SHORT).show();
					JSONObject obj;
					try {
						//从服务器端获取数据并解析处理
						obj = new JSONObject(result);
						// Saves the typed name and password with the server's userId and
						// userNickName so configSharedPreferences can refill the fields next time.
						// If the JSON lacks any of these keys, the exception is printed and the
						// screen stays open.
						SetSharedPreferences(obj.getString("userId"), ""+getLoginUsername.getText()+"", ""+getLoginPassword.getText()+"", obj.getString("userNickName"));
						String userId = obj.getString("userId");
						// baseUserId is inherited from BaseActivity and is set before
						// SubjectActivity starts.
						baseUserId= userId;
						String userName = obj.getString("userName");
						String userPwd = getLoginPassword.getText().toString();
						
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("userId", userId);
						bundle.putString("userName", userName);
						bundle.putString("userPwd", userPwd);
						intent.putExtras(bundle);
						intent.setClass(UserLoginActivity.this, SubjectActivity.class);
						startActivity(intent);
						
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(result.equals("offline"))
				{
					disMisLoad();
					// Falls back to the local DbHelper store: only a user whose name and password
					// match saved data gets in offline, with the userId read from the same store.
					if(dbOffline.isUserLogin(getLoginUsername.getText().toString(), getLoginPassword.getText().toString()))
					{
						Toast.makeText(UserLoginActivity.this, "网络异常!离线模式开启. . . ", Toast.LENGTH_SHORT).show();
						String userId = dbOffline.getUserId(getLoginUsername.getText().toString(), getLoginPassword.getText().toString());
						String userName = getLoginUsername.getText().toString();
						String userPwd = getLoginPassword.getText().toString();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("userId", userId);
						bundle.putString("userName", userName);
						bundle.putString("userPwd", userPwd);
						intent.putExtras(bundle);
						disMisLoad();
						intent.setClass(UserLoginActivity.this, SubjectActivity.class);
						startActivity(intent);

						finish();
					}
					else
					{
						Toast.makeText(UserLoginActivity.this, "网络异常!当前用户没有离线数据. . . ", Toast.LENGTH_SHORT).show();
					}
				}
				

			}
			super.handleMessage(msg);
		}
		
	};
	
	
	@Override
	public String NetWork(String servletName, List<String> Name,
			List<String> Value) {
		HttpClient httpClient=new DefaultHttpClient();
    	// url is inherited; the request goes to url plus the servlet name, for example url +
    	// "userLogin".
    	HttpPost httpPost=new HttpPost(url+servletName);
    	// 超时设置
    	HttpParams hp = httpPost.getParams();
		// The socket and connection timeouts are both 15000 ms, so an unreachable server yields
		// "offline" instead of blocking indefinitely.
		hp.setIntParameter("http.socket.timeout", 15000);
		hp.setIntParameter("http.connection.timeout", 15000);
    	try {
    		Looper.prepare();
			// Name.get(i) pairs with Value.get(i), so Value must hold at least Name.size() items.
			// A null Name sends the POST with no form body.
			if (Name!=null) {
				List<NameValuePair> formParams=new ArrayList<NameValuePair>();
				for (int i = 0; i < Name.size(); i++) {
					formParams.add(new BasicNameValuePair(Name.get(i), Value.get(i)));
				}
				UrlEncodedFormEntity urlEncodedFormEntity=new UrlEncodedFormEntity(formParams,HTTP.UTF_8);
				
				httpPost.setEntity(urlEncodedFormEntity);
			}
			HttpResponse httpResponse=httpClient.execute(httpPost);
			HttpEntity httpEntity=httpResponse.getEntity();
			// A missing entity and any exception below both map to "offline", which callers treat
			// as a network failure.
			if (httpEntity==null) {
				return "offline";
			}
			return handleEntity(httpEntity, HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();  
		}
		finally
		{
			// Runs on every path, including the early returns, and releases the client's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}
		return "offline";
	}
	//结果处理-
	@Override
	public String handleEntity(HttpEntity httpEntity, String Code)
			throws IOException {
		// Reads the whole body into memory in 1024-byte chunks, then decodes it with the charset
		// in Code (UTF-8 when called from NetWork).
		if (httpEntity != null) 
		{
			ByteArrayOutputStream outS = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;     
			long curCount = 0;
			InputStream is = httpEntity.getContent();
			while ((len = is.read(buffer)) != -1)
			{
				outS.write(buffer, 0, len);
			    curCount += len;
			}
			byte[] data = outS.toByteArray();
			outS.close();
			is.close();
			return new String(data, Code);
		} 
		return null;
    
	}
	//设置SharedPreferences文件，用于存储用户编号、用户名、密码和昵称
	public void SetSharedPreferences(String userId, String userName, String passWord, String stuCnname)
	{
		SharedPreferences sp = getSharedPreferences("user_Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// These keys match the ones read by configSharedPreferences and GetSharedPreferences;
		// commit writes synchronously.
		editor.putString("userPwd", passWord);
		editor.putString("userId", userId);
		editor.putString("userName", userName);
		editor.putString("stuCnname", stuCnname);
		editor.commit();
		
	}
	
	//获取SharedPreferences信息,显示保存的登陆的用户密码
	public void GetSharedPreferences()
	{
		SharedPreferences sp = getSharedPreferences("user_Info", Context.MODE_PRIVATE);
		String userName = sp.getString("userName", null);
		String passWord = sp.getString("userPwd", null);
		// Prefers the intent-supplied credentials when both are non-empty and falls back to the
		// preference values; both fields must be non-null when this runs.
		if (this.userName.length() != 0 && this.passWord.length() != 0) 
		{
			getLoginUsername.setText(this.userName);
			getLoginPassword.setText(this.passWord);
		} 
		else 
		{
			getLoginUsername.setText(userName);
			getLoginPassword.setText(passWord);
		}
		
	}
	
	//按返回键关闭所有页面并退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Finishes every non-null activity in PublicWay.activityList, then System.exit(0) ends the
		// process.
		if (KeyEvent.KEYCODE_BACK == keyCode) 
		{
			for (int j = 0; j < PublicWay.activityList.size(); j++) 
			{
				if (null != PublicWay.activityList.get(j)) 
				{
					PublicWay.activityList.get(j).finish();
				}
			}
			System.exit(0);
			return true;
		} 
		else 
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
