/*
 * Settings menu screen: onCreateView inflates the layout and initView hooks each row up to this
 * fragment's onClick. Depending on the row, a click opens another activity, deletes stored exam
 * records through DbHelper, opens a web page, or runs an update check. The update check shows a
 * loading dialog and posts to a servlet on a worker thread. It then sends a message to a Handler,
 * which dismisses the dialog and shows a custom toast. The fields view and dialog are shared
 * across callbacks, so onCreateView must run before setCurrentBg, and showLoad must run before
 * disMisLoad.
 */
package com.briralin.wxver1;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.tools.DbHelper;
import com.briralin.tools.ExamCheckBox;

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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment implements OnClickListener{
	
	private RelativeLayout qc,gr,xg,zx,sj,gy;
	private ImageView iv_logo;
	private DbHelper db; 
	private ExamCheckBox Sone,Stwo,Sthree;
	private LinearLayout loginText;

	/**
	 * result holds the response body from the last NetWork call, or null on failure; number holds
	 * the installed versionName, or stays null if the lookup throws.
	 */
	private String result,number;
	
	public int img = 0;
	
	private Dialog dialog;
	
    private View view;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept in a field so that setCurrentBg can change its background on
		// every resume.
		this.view = inflater.inflate(R.layout.fragment_menu, container, false);
		iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
		iv_logo.setOnClickListener(this);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		setCurrentBg();
		super.onResume();
	}
	@Override
	public void onStart() {  
		super.onStart();
	}

	public void setCurrentBg(){
		// 0 is the default when no value is stored and means the layout's own background is kept;
		// any nonzero value is used directly as a drawable resource id.
		int currentBg = getActivity().getSharedPreferences("user_Info", Context.MODE_PRIVATE).getInt("currentImg", 0);
		if (currentBg != 0) {
			view.setBackgroundResource(currentBg);
		} 
	}
	
	public void initView(View v){
		try {
			// Concatenating with an empty string turns a null versionName into the text "null".
			number = getLocalVersionName(getActivity()) +"";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		loginText = (LinearLayout) v.findViewById(R.id.iv_logo_L);
		loginText.setOnClickListener(this);
		gr = (RelativeLayout) v.findViewById(R.id.gr);
		gr.setOnClickListener(this);
		qc = (RelativeLayout) v.findViewById(R.id.qc);
		qc.setOnClickListener(this);
		xg = (RelativeLayout) v.findViewById(R.id.xg);
		xg.setOnClickListener(this);
		zx = (RelativeLayout) v.findViewById(R.id.zx);
		zx.setOnClickListener(this);
		sj = (RelativeLayout) v.findViewById(R.id.sj);
		sj.setOnClickListener(this);
		gy = (RelativeLayout) v.findViewById(R.id.gy);
		gy.setOnClickListener(this);
		// The qc branch of onClick calls into db, so initView must have run before any click
		// arrives.
		db = new DbHelper(getActivity());
	}
	
	@Override
	public void onClick(View v) {
		  // Views are matched by identity against the fields set in initView; a click on iv_logo
		  // matches none of the branches and does nothing.
		  if (v == xg) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UpdatePassActivity.class);
				startActivity(intent);
		   }else if (v == gr) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WallPaperActivity.class);
				startActivity(intent);
		   } else if (v == qc) {
				db.deleteExamInfo();
				Toast("清除成功！");
		   } else if (v == zx) {

				Intent intent=new Intent();
				Bundle bundle =new Bundle();
				// The extra is the string "0", not an int, stored under the key "type".
				bundle.putString("type", "0");
				intent.putExtras(bundle);
				intent.setClass(getActivity(), UserExitActivity.class);
				startActivity(intent);
		   } else if (v == sj) {
				initListInfo();
		   } else if (v == gy) {

				Intent intent = new Intent();
				intent.setClass(getActivity(), AboutUsActivity.class);
				startActivity(intent);
		   } else if (v == loginText) {
				Intent intent = new Intent(); 
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.exam-portal.example/");
				intent.setData(content_url);
				startActivity(intent);
		   }
	}
  
	private void initListInfo() {
		showLoad("正在检测新版本 . . . ");
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// This runs off the main thread because NetWork blocks on network I/O, for up
					// to the configured timeouts.
					result = NetWork("checkUpdate", null, null);
					// The task is run directly on this worker thread rather than scheduled on a
					// Timer; all it does is post message 1 to handler.
					task.run();
				}
			});
			t.start();
	}
	
	/**
	 * With a delay of 0, the message is queued for immediate delivery on the handler's thread.
	 */
	TimerTask task = new TimerTask(){  
        @Override  
        public void run() {   
            Message message = new Message();  
            message.what = 1;  
            handler.sendMessageDelayed(message, 0);              
        }  
	};  
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment;
	 * handleMessage does not look at msg.what.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			disMisLoad();
			Toast("当前已是最新版本！");
			super.handleMessage(msg);
		}
	};

	public void Toast(String msg){
		// getActivity is used, so this needs the fragment to be attached when it is called.
		View view = getActivity().getLayoutInflater().inflate(R.layout.toast, null);  
		TextView message = (TextView) view.findViewById(R.id.message);  
		Toast toast = new Toast(getActivity());  
		toast.setGravity(Gravity.BOTTOM, 0, 0);  
		toast.setDuration(Toast.LENGTH_SHORT);  
		toast.setView(view);  
		message.setText(msg);  
		toast.show();
	}

	/**
	 * 获取VersionName
	 */ 
	public String getLocalVersionName(Context context) throws NameNotFoundException {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		return packageInfo.versionName;
	}
	
	public String NetWork(String servletName, List<String> Name, List<String> Value){
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(BaseActivity.url+servletName);
		HttpParams hp = httpPost.getParams();  
        // Both the read and the connect timeouts are 15000 ms, so an unresponsive server blocks
        // the calling thread for up to about 15 s in each phase.
        hp.setIntParameter(HttpConnectionParams.SO_TIMEOUT, 15000);
        hp.setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15000);
		try {
			// Each caller in this class is a fresh thread, so prepare runs once per thread; a
			// second call on the same thread would throw, be caught below, and give null.
			Looper.prepare();
			// Name and Value are paired by index, so Value needs at least as many entries as Name;
			// a null Name sends a POST with no body.
			if (Name != null) {
				List<NameValuePair> formParams = new ArrayList<NameValuePair>();
				for (int i = 0; i < Name.size(); i++) {
					formParams.add(new BasicNameValuePair(Name.get(i),Value.get(i)));
				}
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(formParams, "UTF-8");
				httpPost.setEntity(urlEncodedFormEntity);
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// A null entity or any exception falls through to return null.
			if (httpEntity != null)
				return handleEntity(httpEntity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs after handleEntity has read the whole body, so the connections close only
			// once the response is consumed.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}

	public String handleEntity(HttpEntity entity, String charset) throws IOException {
		if (entity != null) {
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			long curCount = 0;
			InputStream is = entity.getContent();
			int len = 0;
			// The body is read in 1024-byte chunks and fully buffered before decoding, so a
			// multi-byte UTF-8 character split across chunks still decodes correctly.
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				curCount += len;
			}
			byte[] data = outStream.toByteArray();
			outStream.close();
			is.close();
			return new String(data, charset);
		}
		return null;
	}
	
	public void disMisLoad() {
		// The null check covers a call that comes before any showLoad.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@SuppressWarnings("static-access")
	public void showLoad(String title) {
		// Each call replaces the field, so disMisLoad only reaches the latest dialog.
		dialog = new Dialog(getActivity(), R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(false);
		// The later setContentView call, with a separately inflated copy whose title is set,
		// replaces this layout.
		dialog.setContentView(R.layout.load);
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.load, null);
		TextView tv = (TextView) v.findViewById(R.id.showLoadTitle);
		tv.setText(title);
		dialog.setContentView(v);
		dialog.show();
	}
}
