/*
 * Shows the current user's subjects in a list, fetched from the server on a worker thread. When
 * the server replies "offline", the list is rebuilt from the local database instead. onCreate
 * reads the user from intent extras and starts the request; the worker then calls task.run(),
 * which posts to handler 3000 ms later. handler runs on the main thread and calls dataBind, which
 * parses the JSON reply into mData, binds it through MyAdapter and caches each row via DbHelper.
 * Tapping a row opens FullActivity with that subject, and back must be pressed twice within 2000
 * ms to finish.
 */
package com.briralin.wxver1;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.briralin.tools.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Raw server reply written by the worker thread: "0" means no subjects, "offline" means read
	 * from the database, and anything else is parsed as a JSON array.
	 */
	String result=null;
	List<String> name=null;
	List<String> value=null;
	/**
	 * Rows shown by MyAdapter, each holding "Subject" (from limitName) and "Id" (from limitId).
	 * The list is replaced on each bind, and the adapter reads this field on every call, so it
	 * always sees the newest list.
	 */
	List<HashMap<String ,Object>> mData;
	MyAdapter adapter;
	String[] sub_desp;
	/**
	 * Count shown in the summary text: the JSON array length when online, or the cached list size
	 * when offline.
	 */
	int sub_num=0;
	SimpleAdapter simpleAdapter = null;
	RelativeLayout r_xuanke;
	
	String userName ="";
	String userId ="";
	String userPwd = "";
	JSONArray js = null;
	JSONObject jo = null;
	private DbHelper dbLogin;
	/**
	 * True during the 2000 ms window after a first back press; LogOutHandler sets it back to
	 * false.
	 */
	private boolean isExit;
	private int img = 0;
	TextView tv_xuanke;
	ListView lv;
	RelativeLayout listV = null;
	RelativeLayout rl ;
	RelativeLayout rlData ;
	TextView noData;
	/**
	 * This task is never scheduled on a Timer. The worker thread calls run() directly, and run()
	 * only queues a message for handler with a 3000 ms delay, so the list appears at least three
	 * seconds after the reply.
	 */
	TimerTask task=new TimerTask() {
		@Override
		public void run() {
			// 定义一个消息传过去
			Message message = new Message();
			message.what = 1;
			handler.sendMessageDelayed(message, 3000);
			
		}
	};
	
	//定义Handler对象
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			disMisLoad();
			dataBind();
			super.handleMessage(msg);
		}
	};
	/**
	 * Receives the delayed message sent by exit() and ends the double-press window.
	 */
	Handler LogOutHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit=false;
		}
	};
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject);
		rlData = (RelativeLayout)findViewById(R.id.rl_data);
		rl = (RelativeLayout)findViewById(R.id.listv);
		noData = (TextView)findViewById(R.id.no_data);
		r_xuanke = (RelativeLayout)findViewById(R.id.r_xuanke);
		listV = (RelativeLayout)findViewById(R.id.listv);
		tv_xuanke = (TextView)findViewById(R.id.xuanke);
		lv = (ListView)findViewById(R.id.listView1);
		r_xuanke.setVisibility(View.VISIBLE);
		r_xuanke.setOnClickListener(this);
		//初始化数据库
		dbLogin = new DbHelper(this);
		
		//初始化用户数据
		initUserData();
		// The loading dialog stays up until handler calls disMisLoad after the reply.
		showLoad("正在获取数据 . . . ");
		//创建一个线程
		Thread t1=new Thread(new Runnable() {
			public void run() {
				// Parameter names and values are paired by index, so both lists must keep the same
				// order. These locals hide the name and value fields.
				List<String> name= new ArrayList<String>();
				name.add("userName");
			    name.add("userId");
			    name.add("hasLimit");
			    List<String> value=new ArrayList<String>();
			    value.add(userName);
			    value.add(userId);
			    value.add(has_limit);
		    	result=NetWork("subjectShow",name,value);
		    	//调用TimerTask的run方法
				task.run();
			}
		});
		//启动线程
		t1.start();
	}
	
	/**
	 * An image id of 0 means none has been stored, so the layout keeps its current background. It
	 * is reapplied on restart and resume to pick up changes made elsewhere.
	 */
	public void setCurrentBg(){
		SharedPreferences settingsImg = getSharedPreferences("user_Info", MODE_PRIVATE);
		int currentBg = settingsImg.getInt("currentImg", 0);
		if(currentBg!=0){
			listV.setBackgroundResource(currentBg);
		}
	}
	@Override
	protected void onRestart(){
		setCurrentBg();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		setCurrentBg();
		super.onResume();
	};
	
	
	
	
	/**
	 * init userInfo
	 */
	public void initUserData(){
		// Without extras, userId, userName and userPwd stay empty strings and are sent to the
		// server that way.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle !=null){
			userId = bundle.getString("userId");
			userName = bundle.getString("userName");
			userPwd = bundle.getString("userPwd");
		}
	}
	
	protected void dataBind() {
		disMisLoad();
		// Three cases are handled: "0" shows the no-subject text, "offline" reads the cache, and
		// any other reply is treated as JSON.
		if(result.equals("0")){
			noData.setText("当前用户无科目,可以点击选课");
			rlData.setVisibility(View.VISIBLE);
			noData.setVisibility(View.VISIBLE);
			Toast.makeText(SubjectActivity.this, "当前用户无科目", Toast.LENGTH_LONG).show();
			lv.setVisibility(View.INVISIBLE);
			// has_limit "0" labels the button for choosing courses and "1" labels it for going
			// back; other values leave the label unchanged.
			if(has_limit.equals("0")){
				tv_xuanke.setText("选课");
			}else if(has_limit.equals("1")){
				tv_xuanke.setText("返回");
			}
		}else if(!result.equals("offline")){	
		/*JsonArray to HashMap*/
		try {
			// If parsing fails, js keeps its earlier value, and sub_num and the rows below come
			// from that value.
			js = new JSONArray(result);
			sub_num = js.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//生成动态数组，加入数据 
		mData=new ArrayList<HashMap<String,Object>>();
		// This line replaces the list built just above, and the adapter sees the change through
		// the mData field.
		mData = getHashMapData();
		lv.setVisibility(View.VISIBLE);
		if(has_limit.equals("0")){
			tv_xuanke.setText("选课");
			noData.setText("您当前有 "+sub_num+" 门科目.");
			rlData.setVisibility(View.VISIBLE);
			noData.setVisibility(View.VISIBLE);
		}else if(has_limit.equals("1")){
			tv_xuanke.setText("返回");
			noData.setText("您当前有 "+sub_num+" 门可选科目.");
			rlData.setVisibility(View.VISIBLE);
			noData.setVisibility(View.VISIBLE);
		}
		// The adapter is created and attached on the first bind; later binds only tell it that the
		// data changed.
		if(adapter==null){
			adapter= new MyAdapter(this);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
		}else{
			lv.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}
		
		//Sqlite Added Data
		DBUserLoginData();
	  }else if(result.equals("offline")){
		  mData=new ArrayList<HashMap<String,Object>>();
		  mData = dbLogin.getSubjectInfo(userId, has_limit);
		  // null means nothing is cached for this userId and has_limit; getCount then returns 0,
		  // so the list shows no rows.
		  if(mData!=null){
			  sub_num = mData.size();
			  if(has_limit.equals("0")){
				  tv_xuanke.setText("选课");
				  noData.setText("您当前有 "+sub_num+" 门科目.");
				  rlData.setVisibility(View.VISIBLE);
				  noData.setVisibility(View.VISIBLE);
			  }else if(has_limit.equals("1")){
				  tv_xuanke.setText("返回");
				  noData.setText("您当前有 "+sub_num+" 门可选科目.");
				  rlData.setVisibility(View.VISIBLE);
				  noData.setVisibility(View.VISIBLE);
			  }
				if(adapter==null){
					adapter= new MyAdapter(this);
					lv.setAdapter(adapter);
				}else{
					lv.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
		  }else{
			  if(has_limit.equals("0")){
				  tv_xuanke.setText("选课");
				  noData.setText("您当前没有离线科目数据.");
				  rlData.setVisibility(View.VISIBLE);
				  noData.setVisibility(View.VISIBLE);
			  }else if(has_limit.equals("1")){
				  tv_xuanke.setText("返回");
				  noData.setText("您当前没有离线选课数据.");
				  rlData.setVisibility(View.VISIBLE);
				  noData.setVisibility(View.VISIBLE);
			  }
					if(adapter==null){
						adapter= new MyAdapter(this);
						lv.setAdapter(adapter);
					}else{
						lv.setVisibility(View.INVISIBLE);
					}
				Toast.makeText(SubjectActivity.this, "没有离线数据！", Toast.LENGTH_LONG).show();
		  }
	  }
	}
	
	/**
	 * For every element of js, this writes one login row (user name, password, id, limitId) and
	 * one subject row (limitId, limitName), both tagged with has_limit. An element missing a key
	 * is skipped, and the loop continues.
	 */
	public void DBUserLoginData(){
		for(int i=0;i<js.length();i++){
			try {
				JSONObject tmp = js.getJSONObject(i);
				dbLogin.addLoginData(null, userName, userPwd, userId, tmp.getString("limitId"), has_limit);
				dbLogin.addSubjectData(null, userId, tmp.getString("limitId"), tmp.getString("limitName"), has_limit);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/*ToHash Method*/
	public ArrayList<HashMap<String ,Object>>  getHashMapData(){
		ArrayList<HashMap<String ,Object>> hashData = new ArrayList<HashMap<String ,Object>>();
		for(int i=0;i<js.length();i++){
			jo = new JSONObject();
			try {
				jo = js.getJSONObject(i);
				//给数组填充数据 
				HashMap<String ,Object> mItem=new HashMap<String, Object>();
				mItem.put("Subject", jo.get("limitName"));
				mItem.put("Id", jo.get("limitId"));
				hashData.add(mItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hashData;
	}
	/**
	 * My Adapter Class
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// 离线且无缓存时 mData 为 null
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused, and its color, text and click listener are all
			// overwritten below.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.subject_item, null);
			}
				RelativeLayout rl_item = (RelativeLayout) convertView
						.findViewById(R.id.item_subj);
				TextView subTV = (TextView) convertView.findViewById(R.id.subj);
				final String titleTmp=(String) mData.get(position).get("Subject");
				// Rows alternate colors. Position 0 gives (0+1)%2 = 1, so it is green "#5cd18b";
				// position 1 gives 0, so it is pink "#f49293".
				int isEven = (position+1) % 2;
				if(isEven==0){
					rl_item.setBackgroundColor(Color.parseColor("#f49293"));
				}else{
					rl_item.setBackgroundColor(Color.parseColor("#5cd18b"));
				}
				subTV.setText(titleTmp);
				// The listener captures this row's title, and the id is looked up from that title
				// only when the row is tapped.
				rl_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The id is found by matching the subject name against mData, so two
							// subjects with the same name resolve to the same id.
							limitId =  getLimitIdByName(titleTmp);
							limitName=titleTmp;
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("Subject",titleTmp.toString());
							System.out.println(limitId);
							bundle.putInt("Id",limitId);
							intent.putExtras(bundle);
							intent.setClass(SubjectActivity.this, FullActivity.class);
							startActivity(intent);
							Toast.makeText(getBaseContext(),titleTmp+" Clicked! ",Toast.LENGTH_LONG).show();
						}
					});
			return convertView;
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.subject, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// The r_xuanke bar opens Subject2TypeActivity; other views are ignored.
		switch(v.getId()){
		case R.id.r_xuanke:
			Intent intent = new Intent(SubjectActivity.this,Subject2TypeActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
	/**
	 * Empty: rows handle their own clicks in getView.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	
	/**
	 * Scans every row without stopping at a match, so with duplicate names the last match wins.
	 * Returns null if no name matches.
	 */
	public Integer getLimitIdByName(String limitName){
		Integer limitId=null;
		for(int k=0 ;k<mData.size();k++){
			HashMap<String, Object> mItem = new HashMap<String, Object>();
			mItem=mData.get(k);
			if(mItem.get("Subject").toString().equals(limitName)){
				limitId =Integer.parseInt( mItem.get("Id").toString());
			}
		}
		return limitId;
	}
	
	/**
	 * Only the first key-down of back is sent to exit(). Held repeats and key-up events still go
	 * through super.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exit();
			return false;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * The first press shows a warning and opens a 2000 ms window. A second press inside that
	 * window finishes the activity; after the window closes, the next press starts over.
	 */
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(SubjectActivity.this, "再按一次退出命题库软件!",
					Toast.LENGTH_LONG).show();
			LogOutHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
		}
		
	}
	
	
	
	/**
	 * Ends the whole process, not just this activity.
	 */
	@Override
	public void onBackPressed() {
		System.exit(0);
	}
}
