/*
 * Hosts the subject screen: it reads a subject title and id from the launching intent, shows the
 * title in a header, fills a one-page ViewPager with MainFragment and attaches a sliding side menu
 * holding MenuFragment. onCreate must run initData before findView, because findView sizes the
 * header text from the title that initData reads. Back presses go through a two-step exit guarded
 * by isExit and a delayed handler message. The class also has helpers for a styled toast, a
 * blocking form POST whose body handleEntity reads, and the app's version name.
 */
package com.briralin.wxver1;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;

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

public class FullActivity extends FragmentActivity {
	/**
	 * Starts empty so that findView's length checks still work when the intent carries no extras.
	 */
	private String sub_title = "";
	private ViewPager vp_content;
	private ImageButton ibtn_trigger;
	private SlidingMenu slidingMenu;
	private Fragment[] fragments;
	private TextView loginText,loginTitle;
	/**
	 * Stays null without extras; with extras, getInt yields 0 when "Id" is absent.
	 */
	public Integer limitIdTmp = null;
	/**
	 * True for two seconds after the first back press; exit reads it and LogOutHandler clears it.
	 */
	private boolean isExit;
	private String result, number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);
		initData(); 
		findView();
		 
		init();
	}
	
	/*初始化传递的数据*/
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sub_title = bundle.getString("Subject");
			limitIdTmp = bundle.getInt("Id");
		}
	}
	
	/*界面初始化*/
	private void findView() {
		loginText = (TextView) findViewById(R.id.loginText);
		
		loginTitle = (TextView) findViewById(R.id.loginTitle);
		// Font size depends on title length: 10 or more characters gives 15, fewer than 6 gives
		// 20, and 6 to 9 gives 19, so a 7-character title gets 19.
		if (sub_title.length() >=10) {loginTitle.setTextSize(15);}
		else if (sub_title.length() < 3) {loginTitle.setTextSize(20);}
		else if (sub_title.length() < 6) {loginTitle.setTextSize(20);}
		else loginTitle.setTextSize(19);
		
		loginText.setText("当前科目");
		loginTitle.setText(sub_title.toString());
		vp_content = (ViewPager) findViewById(R.id.vp_content);
		ibtn_trigger = (ImageButton) findViewById(R.id.ibtn_right_menu);
	}

	private void init() {
		vp_content.setAdapter(new ContentPagerAdapter(
				this.getSupportFragmentManager()));
		vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		ibtn_trigger.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				toggle();
			}
		});

		// The menu leaves 160 dp of content visible, converted to pixels by dip2px. Its frame is
		// then filled with a MenuFragment in a fragment transaction.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setShadowWidth(3);
		slidingMenu.setBehindOffset(dip2px(this, 160));
		slidingMenu.setMode(1);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.menu_frame);
		FragmentManager fm = this.getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.menu_frame, new MenuFragment())
				.commit();

	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 160 dp at density 1.33 gives
		// 212.8 + 0.5 = 213.3, which becomes 213.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first down event of a back press is taken, while repeats and the key-up go to
		// the default dispatch. Because super is not called for that event, the activity's own
		// back handling does not run for it.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0 ) {
			exit();
			return false;

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 退出程序操作
	 */
	public void exit() {
		// The first press sets the flag and schedules its reset two seconds later. A second press
		// before that message arrives finishes the activity.
		if (!isExit) {
			isExit = true;
			Toast("再按一次退出“当前科目”!");
			LogOutHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			this.finish();

		}
	}

	Handler LogOutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * Posts a what=1 message to handler at once; handler only passes messages on to the base
	 * class.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessageDelayed(message, 0);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Inflates the custom toast layout and shows msg in its message view at the bottom of the
	 * screen for the short duration.
	 */
	public void Toast(String msg) {
		View view = getLayoutInflater().inflate(R.layout.toast, null);
		TextView message = (TextView) view.findViewById(R.id.message);
		Toast toast = new Toast(FullActivity.this);

		toast.setGravity(Gravity.BOTTOM, 0, 0);
		// 设置显示的时间
		toast.setDuration(Toast.LENGTH_SHORT);
		// View设置
		toast.setView(view);
		message.setText(msg);
		// 显示
		toast.show();

	}

	
	/**
	 * @NetWork 公共的网络连接方法
	 * @param servletName - servlet名称
	 * @param Name - 传参参数名称
	 * @param Value - 传参参数值
	 * @return 返回Servlet收到请求后给出的响应
	 */
	public String NetWork(String servletName, List<String> Name, List<String> Value) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BaseActivity.url + servletName);
		HttpParams hp = httpPost.getParams();
		// Both the socket-read and connect timeouts are 15000 ms.
		hp.setIntParameter("http.socket.timeout",15000);
		hp.setIntParameter("http.connection.timeout", 15000);
		try {
			Looper.prepare();
			// Pairs Name.get(i) with Value.get(i) as UTF-8 form fields, so Value needs at least as
			// many entries as Name. A null Name posts no body at all.
			if (Name != null) {
				List <NameValuePair> formParams = new ArrayList<NameValuePair>();
				for (int i = 0; i < Name.size(); i ++) {
					formParams.add(new BasicNameValuePair(Name.get(i), Value.get(i)));
				}				
				UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
				httpPost.setEntity(uefEntity);
			}
			
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// The body is fully read and decoded before the finally block shuts down the
				// connection manager. Any exception, timeouts included, is printed and becomes a
				// null return, and so does a response with no entity.
				return handleEntity(entity, "UTF-8");
			} 
		} catch (Exception e) {
			 e.printStackTrace();
	    }
		finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}

	public String handleEntity(HttpEntity entity, String charset)
			throws IOException {
		if (entity != null) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Copies the stream in reads of at most 1024 bytes, then decodes all the bytes at once
			// with charset. That way multi-byte characters split across reads stay intact.
			byte[] buffer = new byte[1024];
			int len = -1;
			@SuppressWarnings("unused")
			long curCount = 0;
			InputStream is = entity.getContent();
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				curCount += len;
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			is.close();
			return new String(data, charset);
		} else {
			return null;
		}
	}

	/**
	 * 获取当前客户端版本信息
	 */
	public String getLocalVersionName(Context context) throws PackageManager.NameNotFoundException {
		 PackageManager packageManager = context.getPackageManager();
		 PackageInfo packageInfo;
		 // Flag 0 requests no extra package data; an unknown package name throws
		 // NameNotFoundException to the caller.
		 packageInfo = packageManager.getPackageInfo(
		 context.getPackageName(), 0);
		 String version = packageInfo.versionName;
		 return version;
	}
	
	/**
	 * The constructor fills the activity's fragments array with a single MainFragment, so getCount
	 * is 1 and getItem is only asked for position 0.
	 */
	class ContentPagerAdapter extends FragmentPagerAdapter {

		public ContentPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new Fragment[1];
			fragments[0] = new MainFragment();
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

	}

}
